/*
 * Keeps a per-topic cache of the remote config topics that lookups have resolved, persists it to a
 * JSON file, and answers variation lookups from it. Public getters go through getVariationJson,
 * which picks between the cached topic and the manager's topic and posts updateCurrentTopic to the
 * event handler, so cache changes, resource downloads and saves run there rather than on the
 * caller's thread. initialize must run first: it sets the context and file path, loads the saved
 * topics, registers session listeners and prunes topics after an app version change. The topics
 * map is read by callers and written by handler tasks.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.vallara.autopilot.core.Members;
import net.vallara.autopilot.core.resource.Resource;

public final class RemoteConfigCache {
    /**
     * Stays empty until initialize points it at autopilot/current_config.json under the app files
     * directory.
     */
    String configPath = "";
    public RemoteConfigManager remoteConfig;
    /**
     * Set only by the first initialize call; later calls see it non-null and do nothing.
     */
    Context context;

    /**
     * Maps a topic id to the topic JSON last accepted for it; filled from the saved file and by
     * updateCurrentTopic, and emptied by pruneTopics.
     */
    ConcurrentHashMap<String, JsonMap> topics;

    /**
     * Private; the only instance comes from InstanceHolder.
     */
    private RemoteConfigCache() {
        this.remoteConfig = RemoteConfigManager.SingletonHolder.getInstance();
        this.topics = new ConcurrentHashMap<>();
    }

    /**
     * Guards against a missing or JSON-null case_type before comparing, so topics without one are
     * simply not text_rtot.
     */
    private static boolean isTextRtot(JsonMap topic) {
        AutopilotJsonElement caseType = topic.getElement("case_type");
        return caseType != null && !(caseType instanceof JsonNull) && TextUtils.equals(caseType.asString(), "text_rtot");
    }

    /**
     * Returns the named entry under the chosen topic's "variations" object, or logs and returns
     * null if any step throws.
     */
    private JsonMap getVariationJson(final String topicId, final String variationName) {
        try {
            JsonMap topic = RemoteConfigManager.SingletonHolder.getInstance().getTopicFromCurrent(topicId);
            // When the manager's current config holds a filled topic, a cached topic that is still
            // unfilled wins; otherwise the manager's topic is used, and it is cached only if no
            // entry exists yet.
            if (topic.map.size() > 0 && !TopicUnfilledChecker.isTopicUnfilled(topic)) {
                topic = topics.get(topicId);
                if (topic == null || !TopicUnfilledChecker.isTopicUnfilled(topic)) {
                    topic = RemoteConfigManager.SingletonHolder.getInstance().getTopic(topicId);
                    final JsonMap fetchedConfig = topic;
                    EventConfigHandler.getHandler().post(new Runnable() {
                        @Override
                        public final void run() {
                            // This check runs on the handler thread, so an entry added between the
                            // lookup and this task is left untouched.
                            if (!topics.containsKey(topicId)) {
                                updateCurrentTopic(topicId, fetchedConfig);
                            }
                        }
                    });
                }
            } else {
                // Here the current topic is empty or unfilled. When the manager is enabled and
                // knows the topic, a text_rtot topic is swapped for the manager's topic only if
                // its case_lan is missing or differs from the device language, e.g. case_lan "en"
                // while getLocaleLanguage returns "de"; otherwise any text_rtot topic is swapped.
                if (RemoteConfigManager.SingletonHolder.getInstance().enabled && isTextRtot(topic) && RemoteConfigManager.SingletonHolder.getInstance().containsTopic(topicId)) {
                    String language = AppUtils.getLocaleLanguage();
                    AutopilotJsonElement caseLanguage = topic.getElement("case_lan");
                    if (caseLanguage == null || (caseLanguage instanceof JsonNull) || !TextUtils.equals(language, caseLanguage.asString())) {
                        topic = RemoteConfigManager.SingletonHolder.getInstance().getTopic(topicId);
                    }
                } else {
                    if (isTextRtot(topic)) {
                        topic = RemoteConfigManager.SingletonHolder.getInstance().getTopic(topicId);
                    }
                }
                // Posted in every case; isUpdateNeeded inside updateCurrentTopic decides whether
                // the cache actually changes.
                final JsonMap newConfig = topic;
                EventConfigHandler.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        updateCurrentTopic(topicId, newConfig);
                    }
                });
            }
            return topic.getObject("variations").getObject(variationName);
        } catch (Exception e) {
            AutopilotLogger.logError(context, "getVariationJson err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
            return null;
        }
    }

    /**
     * Replaces the cached topic only when isUpdateNeeded agrees, then queues downloads for
     * resources new to this config, may log a test event, and schedules a save; otherwise nothing
     * changes.
     */
    private void updateCurrentTopic(String topicId, JsonMap newConfig) {
        JsonMap oldConfig = topics.get(topicId);
        if (isUpdateNeeded(oldConfig, newConfig)) {
            topics.put(topicId, newConfig);
            // resources of the new config that the old config did not contain
            final Map resources = new HashMap();
            // Returning false keeps the walk going, so every type-1 resource with a non-empty path
            // in the new config is collected. A later resource with the same path overwrites an
            // earlier one.
            TopicResourceMatcher.dispatchTopic(newConfig, new TopicResourceMatcher.ResourcePredicate() {
                @Override
                public final boolean test(Resource resource) {
                    if (resource.getType() == 1) {
                        String path = resource.path;
                        if (!TextUtils.isEmpty(path)) {
                            resources.put(path, resource);
                        }
                    }
                    return false;
                }
            });
            if (!resources.isEmpty()) {
                TopicResourceMatcher.dispatchTopic(oldConfig, new TopicResourceMatcher.ResourcePredicate() {
                    @Override
                    public final boolean test(Resource resource) {
                        if (resource.getType() == 1) {
                            String path = resource.path;
                            if (!TextUtils.isEmpty(path)) {
                                resources.remove(path);
                            }
                        }
                        // Becomes true once every collected path has been matched in the old
                        // config, leaving nothing to download.
                        return resources.isEmpty();
                    }
                });
                // The paths left over were absent from the old config: new paths {a, b} against
                // old {b} leave only a to download.
                ResourceStore.getInstance().downloadResourceAsync(resources.values(), topicId);
            }
            // A test event is logged only for configs with a non-empty case_id, and never for an
            // empty topic id or an id starting with "topic-rp".
            if (!TextUtils.isEmpty(EventJsonHelper.getString(newConfig, "case_id")) && !TextUtils.isEmpty(topicId) && !topicId.startsWith("topic-rp")) {
                AutopilotEventTracker.InstanceHolder.getInstance().logTopicEvent(context, topicId, "test", null);
            }
            saveCurrentConfig();
        }
    }

    /**
     * "random" gives floor(Math.random() * n), so for n = 3 and a draw of 0.7 the index is 2;
     * "sole" and every other strategy give 0, as does a count of 0.
     */
    private static int chooseIndex(final String strategy, final int numOfValues) {
        int index = 0;
        switch (strategy) {
            case "random": {
                index = (int) (Math.random() * numOfValues);
                break;
            }
            case "sole": {
                index = 0;
                break;
            }
        }
        return index;
    }

    /**
     * A topic without a "strategy" element yields a strategy that chooseIndex maps to index 0.
     */
    private static String getStrategy(final JsonMap topic) {
        AutopilotJsonElement strategyElement = topic.getElement("strategy");
        return strategyElement == null ? "" : strategyElement.asString();
    }

    /**
     * Decides whether newConfig should replace the cached topic; an exception is logged and counts
     * as no update.
     */
    private boolean isUpdateNeeded(JsonMap oldConfig, JsonMap newConfig) {
        try {
            // An absent, JSON-null or empty new config never replaces anything, while any usable
            // config fills an uncached topic.
            if (newConfig == null || (Object) newConfig instanceof JsonNull || newConfig.map.size() == 0) {
                return false;
            } else if (oldConfig == null) {
                return true;
            }

            // A one_time topic is accepted whenever it carries a non-empty case_id, even if that
            // id equals the cached one.
            if (newConfig.hasKey("topic_type") && newConfig.getElement("topic_type").asString().equals("one_time")) {
                if (!newConfig.hasKey("case_id") || TextUtils.isEmpty(newConfig.getElement("case_id").asString())) {
                    return false;
                }
                return true;
            }

            // Otherwise only a change of case_id counts, with a missing id read as "": old "a" and
            // new "b" give true, while two configs that both lack case_id give false.
            String newCaseId = newConfig.getElement("case_id") != null ? newConfig.getElement("case_id").asString() : "";
            JsonMap oldConfigMap = oldConfig.asObject();
            String oldCaseId = oldConfigMap.getElement("case_id") != null ? oldConfigMap.getElement("case_id").asString() : "";
            if (!TextUtils.equals(newCaseId, oldCaseId)) {
                return true;
            }
        } catch (Exception e) {
            AutopilotLogger.logError(context, "check isUpdateCoonfig err occur : " + e.toString());
        }
        return false;
    }

    /**
     * Drops cached topics that the manager's current config no longer has (an empty topic map),
     * then schedules a save; ConcurrentHashMap's weakly consistent iterator allows removal during
     * the walk.
     */
    private void pruneTopics() {
        for (Map.Entry<String, JsonMap> entry : topics.entrySet()) {
            JsonMap topic = remoteConfig.getTopicFromCurrent(entry.getKey());
            if (topic.map.size() == 0) {
                topics.remove(entry.getKey());
            }
        }
        saveCurrentConfig();
    }

    /**
     * Builds a Resource for the variation and resolves its local path for this topic through
     * ResourceStore; returns null if anything throws, including when getVariationJson returned
     * null.
     */
    public final Resource getVariationResource(String topicId, String variationName) {
        Resource resource = null;
        try {
            JsonMap variation = getVariationJson(topicId, variationName);
            JsonArray values = variation.getArray("values");
            // A variation with a "values" array contributes one entry chosen by its strategy;
            // otherwise the variation object itself describes the resource.
            if (values != null) {
                final String strategy = getStrategy(variation);
                JsonMap value = values.get(chooseIndex(strategy, values.size())).asObject();
                resource = Resource.fromConfig(value);
                if (resource != null) {
                    resource.setPath(ResourceStore.getInstance().resolvePath(resource, topicId));
                }

                return resource;
            } else {
                resource = Resource.fromConfig(variation);
                if (resource != null) {
                    resource.setPath(ResourceStore.getInstance().resolvePath(resource, topicId));
                }

                return resource;
            }
        } catch (Exception e) {
            AutopilotLogger.logError(context, "getVariationResourceToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
            return null;
        }
    }

    /**
     * Serialises the topics map on the event handler and writes it as {"topics": ...} to
     * configPath, so callers return before the file is written; failures are only logged.
     */
    public final void saveCurrentConfig() {
        EventConfigHandler.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    JsonMap cacheConfig = new JsonMap();
                    Gson gson = new Gson();
                    // The map is read when the task runs, so entries changed after posting are
                    // still included.
                    ConcurrentHashMap<String, JsonMap> currentTopics = topics;
                    // The map is written to a string with Gson and read back as a JsonMap so it
                    // can sit under the "topics" key of the file object.
                    String json = (new Gson()).toJson((Object) currentTopics);
                    Object parsed;
                    if (json == null) {
                        parsed = null;
                    } else {
                        StringReader reader = new StringReader(json);
                        JsonReader jsonReader = new JsonReader(reader);
                        jsonReader.lenient = gson.lenient;
                        parsed = gson.fromJson(jsonReader, JsonMap.class);
                        Gson.assertFullConsumption(parsed, jsonReader);
                    }
                    cacheConfig.put("topics", (AutopilotJsonElement) TypeUtils.wrap(JsonMap.class).cast(parsed));
                    EventJsonHelper.writeJsonFile(cacheConfig, configPath);
                    AnalyticsLogger.log("Autopilot-Current- ", "Current Save Success");
                } catch (Exception e) {
                    AnalyticsLogger.log("Autopilot-Current- ", "Current Save faille");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Collects the case_id elements of cached one_day topics; an empty cache gives an empty array,
     * and an exception stops the walk, returning the ids gathered so far.
     */
    final JsonArray getOneDayCaseIds() {
        JsonArray caseIds = new JsonArray();
        if (!topics.isEmpty()) {
            try {
                for (Map.Entry<String, JsonMap> entry : topics.entrySet()) {
                    final JsonMap jsonMap = entry.getValue();
                    if (jsonMap != null && jsonMap.getElement("topic_type") != null && TextUtils.equals("one_day", jsonMap.getElement("topic_type").asString()) && jsonMap.hasKey("case_id")) {
                        caseIds.add(jsonMap.getElement("case_id"));
                    }
                }
            } catch (Exception e) {
            }

        }
        return caseIds;
    }

    /**
     * Text for a variation. When the manager is enabled and knows the topic, a translation for the
     * device language is tried first, either from a "langs" object mapping a language to an array
     * of candidates picked by strategy or from a "language" object mapping a language to one
     * string. Failing that, the "value" of a strategy-picked "values" entry, or of the variation
     * itself, is returned; null after logging if anything throws.
     */
    public final String getVariationString(String topicId, String variationName) {
        String value = null;
        try {
            JsonMap variation = getVariationJson(topicId, variationName);
            if (RemoteConfigManager.SingletonHolder.getInstance().enabled && RemoteConfigManager.SingletonHolder.getInstance().containsTopic(topicId)) {
                String language = AppUtils.getLocaleLanguage();
                String translation = null;
                if (variation.hasKey("langs")) {
                    JsonMap langs = variation.getObject("langs");
                    JsonArray items = langs.getArray(language);
                    if (items != null) {
                        final String strategy = getStrategy(variation);
                        // For langs {"en": ["Hi", "Hello"]}, when getLocaleLanguage returns "en",
                        // strategy "random" yields either string and a missing strategy always
                        // yields "Hi".
                        translation = items.get(chooseIndex(strategy, items.size())).asString();
                    }
                } else {
                    JsonMap langs = variation.getObject("language");
                    if (langs != null) {
                        AutopilotJsonElement item = langs.getElement(language);
                        if (item != null) {
                            translation = item.asString();
                        }
                    }
                }
                // A language with no entry falls through to the plain value below instead of
                // returning null.
                if (translation != null) {
                    return translation;
                }
            }
            JsonArray values = variation.getArray("values");
            value = (values != null ? values.get(chooseIndex(getStrategy(variation), values.size())).asObject() : variation).getElement("value").asString();
        } catch (Exception e) {
            AutopilotLogger.logError(context, "getVariationToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
        }
        return value;
    }

    public final void initialize(Context context) {
        if (this.context == null) {
            this.context = context;
            SessionManager.getInstance().addStartListener(new SessionManager.SessionStartListener() {
                @Override
                public final void onSessionStart() {
                    RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
                    if (AutopilotLogger.enabled) {
                        AutopilotLogger.log("isNetworkConnected:" + AppUtils.isNetworkConnected(manager.context));
                    }
                    if (AppUtils.isNetworkConnected(manager.context)) {
                        try {
                            Thread.sleep(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // New initial users, and sessions after the first deferred fetch, refresh
                        // at once on a Handler bound to the looper of the thread running this
                        // listener; otherwise the download waits 30000 ms on the event handler,
                        // and initialized is set so the next session start takes the immediate
                        // path.
                        if (AutoPilotPrefs.isNewInitialUser(manager.context) || manager.initialized) {
                            new Handler().post(new RemoteConfigManager.RefreshConfigTask(manager));
                        } else {
                            AutopilotLogger.log("SafeBox Log RemoteConfig refreshRemotePilotConfigDelayed :" + System.currentTimeMillis());
                            EventConfigHandler.getHandler().postDelayed(new RemoteConfigManager.DownloadConfigTask(manager), 30000);
                            manager.initialized = true;
                        }
                    } else {
                        // The connectivity receiver is registered only on the first session, so
                        // later offline sessions do not register it again.
                        if (SessionManager.getInstance().sessionCount == 1) {
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            manager.context.registerReceiver(manager.connectivityReceiver, filter);
                        }
                        if (AppUtils.isDebugBuild(manager.context)) {
                            new Handler(Looper.getMainLooper()).post(new RemoteConfigManager.FetchFailedToastTask(manager));
                        }
                        AnalyticsLogger.log("Autopilot-Fetch", "failed - network NOT connected");
                    }
                }
            });
            SessionManager.getInstance().addEndListener(new SessionManager.SessionEndListener() {
                @Override
                public final void onSessionEnd() {
                    RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
                    // compareAndSet clears the pending flag atomically, so message 2 is sent once
                    // for each time the flag was set, even if session end fires repeatedly.
                    if (manager.downloadTask != null) {
                        RemoteConfigDownloader fetcher = manager.downloadTask;
                        if (fetcher.pending.compareAndSet(true, false)) {
                            fetcher.workerHandler.sendEmptyMessage(2);
                        }
                    }
                    manager.fetchFinished = false;
                    saveCurrentConfig();
                }
            });
            // The path is set before loading and before any prune-triggered save, so that save
            // targets the real file.
            configPath = context.getFilesDir() + "/autopilot/current_config.json";
            if (new File(configPath).exists()) {
                JsonMap cacheConfig = EventJsonHelper.readJsonFile(configPath);
                AutopilotJsonElement topicJson = cacheConfig.getElement("topics");
                JsonMap topics = null;
                if (topicJson instanceof JsonMap) {
                    topics = (JsonMap) topicJson;
                }
                if (topics != null) {
                    // Saved topics are keyed again by their own topic_id field; entries without
                    // one are dropped.
                    for (Map.Entry<String, AutopilotJsonElement> entry : topics.map.entrySet()) {
                        JsonMap topic = entry.getValue().asObject();
                        if (topic.hasKey("topic_id")) {
                            this.topics.put(topic.getElement("topic_id").asString(), topic);
                        }
                    }
                }
            }
            // A stored config version that differs from the app version code triggers pruning; a
            // failure is logged and initialisation continues.
            if (AutoPilotPrefs.getAutoPilotConfigVersion(context) != AppVersionInfo.getVersionCode(context)) {
                try {
                    pruneTopics();
                } catch (Exception e) {
                    AutopilotLogger.log("do upgrade err :" + e.getMessage());
                }
            }
        }
    }

    /**
     * True only for a topic held in the cache; a null id makes ConcurrentHashMap.get throw, which
     * is caught and reported as false.
     */
    public final boolean hasTopic(String topicId) {
        try {
            if (!topics.isEmpty() && topics.get(topicId) != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Fills a Members object, member by member, according to a type map read from the variation,
     * or from the whole topic when no variation is found. The object is returned even after a
     * failure, holding whatever was added before the exception.
     */
    public final Members getMembers(String topicID, String variationName) {
        Members members = new Members(topicID, variationName);
        try {
            JsonMap topicJson = getVariationJson(topicID, variationName);
            if (topicJson == null) {
                topicJson = RemoteConfigManager.SingletonHolder.getInstance().getTopic(topicID);
            }
            JsonMap memberFormat = topicJson.getObject("members_type");
            // The type map comes from a "members_type" object or, failing that, from a
            // "member_type" string parsed as JSON, e.g. {"title":"string","scale":"double"}.
            if (memberFormat == null) {
                new JsonParser();
                memberFormat = JsonParser.parse(topicJson.getElement("member_type").asString()).asObject();

            }
            if (memberFormat != null) {
                JsonArray valuesArray = topicJson.getArray("values");
                // With a "values" array, one entry is chosen by strategy and each member is an
                // object under its name whose "value" holds the data; url members are built from
                // that whole object.
                if (valuesArray != null) {
                    final String strategy = getStrategy(topicJson);
                    JsonMap value = valuesArray.get(chooseIndex(strategy, valuesArray.size())).asObject();
                    for (Map.Entry<String, AutopilotJsonElement> entry : memberFormat.map.entrySet()) {
                        String element = entry.getValue().asString();
                        JsonMap memberJson = value.getObject(entry.getKey());
                        AutopilotJsonElement memberValue = memberJson.getElement("value");

                        // Types other than url, string, double and boolean are skipped without
                        // error.
                        switch (element) {
                            case "url": {
                                Resource resource = Resource.fromConfig(memberJson);
                                if (resource != null) {
                                    resource.setPath(ResourceStore.getInstance().resolvePath(resource, topicID));
                                    members.put(entry.getKey(), resource);
                                }
                                break;
                            }
                            case "string": {
                                members.put(entry.getKey(), memberValue.asString());
                                break;
                            }
                            case "double": {
                                members.put(entry.getKey(), memberValue.asDouble());
                                break;
                            }
                            case "boolean": {
                                members.put(entry.getKey(), memberValue.asBoolean());
                                break;
                            }
                        }
                    }
                } else {
                    // Without "values", the variation's "value" string is parsed as a JSON object
                    // that maps names straight to values: {"title":"Hi","scale":1.5} yields title
                    // "Hi" and scale 1.5 under the type map above.
                    new JsonParser();
                    JsonMap value = JsonParser.parse(topicJson.getElement("value").asString()).asObject();
                    for (Map.Entry<String, AutopilotJsonElement> entry : memberFormat.map.entrySet()) {
                        String element = entry.getValue().asString();
                        AutopilotJsonElement memberValue = value.getElement(entry.getKey());
                        switch (element) {
                            case "boolean":
                                members.put(entry.getKey(), memberValue.asBoolean());
                                break;
                            case "double":

                                members.put(entry.getKey(), memberValue.asDouble());
                                break;
                            case "string":

                                members.put(entry.getKey(), memberValue.asString());
                                break;
                            case "url":
                                // Here a url member is built from its plain string value, not from
                                // an object as in the "values" form.
                                Resource resource = Resource.fromValue(memberValue.asString());
                                if (resource != null) {
                                    resource.setPath(ResourceStore.getInstance().resolvePath(resource, topicID));
                                    members.put(entry.getKey(), resource);
                                }
                                break;
                        }
                    }

                }
            } else {
                AutopilotLogger.logError(context, "getVariationToTestNow err occur, topicID:" + topicID + " variationName:" + variationName + " msg: node \"members_type\" is missing");
            }
        } catch (Exception e) {
            AutopilotLogger.logError(context, "getVariationToTestNow err occur, topicID:" + topicID + " variationName:" + variationName + " msg:" + e.toString());
        }

        return members;
    }

    /**
     * The single cache instance is built when this holder class is first loaded, and its
     * constructor also fetches the manager singleton.
     */
    public static final class InstanceHolder {
        private static final RemoteConfigCache instance = new RemoteConfigCache();

        public static RemoteConfigCache getInstance() {
            return instance;
        }
    }
}
