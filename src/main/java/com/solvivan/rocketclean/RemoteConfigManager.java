/*
 * Keeps the process-wide experiment config as a JSON tree: the shipped asset in defaultConfig, and
 * a current config that is read from a cache file, merged with remote downloads and written back.
 * Access goes through SingletonHolder, and initialize must run first because it sets the context,
 * file names and downloader. updateFromRemote, upgradeFromAsset and OneDayCaseIdClearTask edit a
 * copy of currentConfig, assign it to the volatile field, then call saveConfigAsync. Downloads
 * start on the EventConfigHandler thread, run in RemoteConfigDownloader, and return through
 * RemoteConfigFetchCallback, which calls updateFromRemote and sendFetchFinishedBroadcast.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.vallara.autopilot.core.resource.Resource;

public final class RemoteConfigManager {
    private final long initTime = 0;
    /**
     * Set to true by every sendFetchFinishedBroadcast, on failure as well as success; this class
     * never sets it back to false.
     */
    public boolean fetchFinished;
    public String configFileName;
    public JsonMap defaultConfig;
    /**
     * Empty until initialize sets the path under the app's files directory.
     */
    public String cacheFileName = "";
    /**
     * The application context. It is null until initialize, which uses it as its run-once guard.
     */
    public Context context;
    public RemoteConfigDownloader downloadTask;
    /**
     * Holds the topic_id values of shipped topics flagged is_sp_lan, fixed at initialize and read
     * by containsTopic.
     */
    public Set<String> allowedTopics;
    String jsonName;
    /**
     * On a connectivity change that finds the network up during session 1, it unregisters itself
     * before refreshing, so later changes start no more downloads. An unregister error is
     * swallowed so the refresh still runs.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AutopilotLogger.debug("broadcastReceiver--------->:" + intent.getAction());
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (SessionManager.getInstance().sessionCount == 1 && AppUtils.isNetworkConnected(context)) {
                        try {
                            context.unregisterReceiver(RemoteConfigManager.this.connectivityReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshRemotePilotConfig();
                    }
                    break;
            }

        }
    };
    /**
     * Taken from app_meta.is_support_languages of the shipped config; false when that config
     * failed to load.
     */
    public boolean enabled = false;
    /**
     * Held while updateFromRemote and upgradeFromAsset build a new currentConfig and swap it in.
     */
    public final Object configLock = new Object();
    //key:srcValue,value:destVluw
    public final JsonMap stringSelectValues = new JsonMap();
    /**
     * Same shape, but the name is a long written as a string and the key is an Integer; name 5
     * with key 2 gives "5" -> 2.
     */
    public final JsonMap numberSelectValues = new JsonMap();
    /**
     * Each boolean field maps to an empty map.
     */
    public final JsonMap booleanSelectValues = new JsonMap();
    Set<String> topicFilter;
    Set<String> hiddenTopics;
    /**
     * Names listed in app_events and other_app_events, read from currentConfig on first use.
     */
    Set<String> appEvents;
    Set<String> otherAppEvents;
    /**
     * Volatile because the update methods build a copy and assign it here whole, so a reader that
     * takes the reference once sees a single version.
     */
    public volatile JsonMap currentConfig = new JsonMap();
    /**
     * Maps a previous non-rule case_id to the rule case_id that replaced it. getCachedValue loads
     * it lazily from prefs, and updateFromRemote replaces it.
     */
    private JsonMap cachedLocalConfig = null;
    boolean initialized;

    private RemoteConfigManager() {

    }

    /**
     * SingletonHolder builds the single instance through this constructor; the byte value is
     * ignored.
     */
    RemoteConfigManager(byte b) {
        this();
    }

    /**
     * Sets up Autopilot in this process; only the first call has an effect. The shipped config is
     * the asset named by the app config key libAutopilot/ConfigFile (empty when missing). The
     * current config comes from the cache file, upgraded after an app update, or else from the
     * shipped config with its local cases. Then the topic cache, the fetcher, the event store and
     * the session listeners (events and the test alert) are set up; fetching starts with the next
     * session.
     */
    public final synchronized void initialize(Context context) {
        // The method is synchronized, so a concurrent call waits, then sees the context set and
        // returns here.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.configFileName = ConfigReader.getString("autopilot_config.json", new String[]{"libAutopilot", "ConfigFile"});
        this.cacheFileName = this.context.getFilesDir() + "/autopilot/remote_config.json";
        JsonMap shipped;
        try {
            // A read or parse failure leaves shipped as an empty map. That turns language support
            // off, gives no allowed topics, and without a cache gives an empty current config.
            InputStream in = this.context.getAssets().open(this.configFileName);
            try {
                shipped = EventJsonHelper.readJson(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            AutopilotLogger.error(this.context, "err: config file '" + this.configFileName + "' not loaded: " + e);
            shipped = new JsonMap();
        }
        this.defaultConfig = shipped;
        this.enabled = supportsLanguages(shipped);
        this.allowedTopics = getTopicIds(shipped);
        AutoPilotPrefs.recordInstallDay(this.context);
        // A cache from an earlier run wins over the asset. When the stored version code differs
        // from the installed one, upgradeFromAsset folds the new asset into it.
        if (new File(this.cacheFileName).exists()) {
            this.currentConfig = EventJsonHelper.readJsonFile(this.cacheFileName);
            if (AutoPilotPrefs.getAutoPilotConfigVersion(this.context) != AppVersionInfo.getVersionCode(this.context)) {
                upgradeFromAsset();
            }
        } else {
            // generateLocalCases and preloadResources act on the map returned by copyJson. That
            // map becomes the current config and is written out as the first cache.
            JsonMap bootJson = EventJsonHelper.copyJson(shipped);
            generateLocalCases(bootJson);
            preloadResources(this.context, bootJson);
            this.currentConfig = bootJson;
            saveConfigAsync();
        }
        // Must follow the assignment of currentConfig, because it reads custom_audience_properties
        // from there.
        buildAudienceSelectValues();
        this.downloadTask = new RemoteConfigDownloader(this.context);
        this.downloadTask.callbackHandler = EventConfigHandler.getHandler();
        RemoteConfigCache.InstanceHolder.getInstance().initialize(this.context);
        // Stored after any upgrade, so the next start with the same version code loads the cache
        // unchanged.
        AutoPilotPrefs.setAutoPilotConfigVersion(this.context, AppVersionInfo.getVersionCode(this.context));
        AutopilotEventTracker tracker = AutopilotEventTracker.InstanceHolder.getInstance();
        tracker.eventSender = new EventManager(this.context);
        // An existing session context is kept.
        if (SessionManager.getInstance().context == null) {
            SessionManager.getInstance().context = this.context;
        }
        SessionManager.getInstance().addStartListener(new EventTrackerSessionStartListener(tracker, this.context));
        SessionManager.getInstance().addEndListener(new EventTrackerSessionEndListener(tracker, this.context));
        AlertLauncher.sAppContext = this.context;
        SessionManager.getInstance().addStartListener(new AlertLauncher.SessionStartAlert(AlertLauncher.getInstance()));
    }

    private void logMissingNode(final String nodeName) {
        AutopilotLogger.error(context, "err: Node '" + nodeName + "' is missing, please update the SDK config file.");
    }

    private static boolean isSpLan(JsonMap node) {
        return node.has("is_sp_lan") && node.getElement("is_sp_lan").asBoolean();
    }

    /**
     * Never returns null. A missing topics node, an unknown id or any exception in the lookup
     * yields a fresh empty map that is not attached to the config, so writes to it are lost.
     */
    private static JsonMap getTopicConfig(JsonMap currentConfig, String id) {

        JsonMap result = null;
        if (currentConfig.has("topics")) {

            try {

                result = currentConfig.getObject("topics").getObject(id);
            } catch (Exception e) {
            }
        }
        return result == null ? new JsonMap() : result;
    }

    /**
     * Applies a remote or local case to a topic in place. Variations merge key by key: the new
     * value wins and other target keys stay, so {a:1,b:2} with {b:3} gives {a:1,b:3}. An empty or
     * null variations node is logged and changes nothing.
     */
    private void mergeRemoteConfig(final JsonMap targetTopic, final JsonMap newTopic) {
        if (newTopic.has("variations")) {
            JsonMap remoteVariations = newTopic.getObject("variations");
            if (remoteVariations != null && remoteVariations.map.size() > 0) {
                JsonMap currentVariations = targetTopic.getObject("variations");
                if (currentVariations == null) {
                    currentVariations = new JsonMap();
                }
                for (Map.Entry<String, AutopilotJsonElement> variation : remoteVariations.map.entrySet()) {
                    currentVariations.put(variation.getKey(), variation.getValue());
                }
                targetTopic.put("variations", currentVariations);
            } else {
                AutopilotLogger.error(this.context, "remoteVariations is null, ignore ...");
            }
        }

        // case_id always follows the new topic, and is removed when the new topic has none, which
        // takes the target out of any case.
        if (newTopic.has("case_id")) {
            targetTopic.put("case_id", newTopic.getElement("case_id"));
        } else {
            targetTopic.remove("case_id");
        }

        // case_type and case_lan are overwritten when present and are never removed.
        for (String key : Arrays.asList("case_type", "case_lan")) {
            if (newTopic.has(key)) {
                targetTopic.put(key, newTopic.getElement(key));
            }
        }
    }

    /**
     * False unless app_meta exists and carries is_support_languages; the parameter is the whole
     * config.
     */
    public static boolean supportsLanguages(final JsonMap appEvents) {

        if (appEvents.has("app_meta")) {
            final JsonMap meta = appEvents.getElement("app_meta").asObject();
            if (meta.has("is_support_languages")) {
                return meta.getElement("is_support_languages").asBoolean();
            }
        }
        return false;
    }

    /**
     * Each topic present in dest_topics but absent from src_topics has its resources removed from
     * ResourceStore by topic key. dest_topics itself is not changed; upgradeFromAsset drops such
     * topics by building its result from src_topics only.
     */
    private static void reportMissingTopics(final JsonMap src_topics, final JsonMap dest_topics) {

        for (Map.Entry<String, AutopilotJsonElement> topic : dest_topics.map.entrySet()) {
            String key = topic.getKey();
            if (src_topics.has(key)) {
                continue;
            }

            //非法topic
            ResourceStore resourceStore = ResourceStore.getInstance();
            resourceStore.removeResource(key);

        }

    }

    /**
     * Runs on whatever thread calls it: refreshRemotePilotConfig posts it to the
     * EventConfigHandler thread, while DownloadConfigTask calls it directly.
     */
    static void downloadRemoteConfig(RemoteConfigManager manager) {
        AutopilotLogger.debug("SafeBox Log RemoteConfig refreshRemotePilotConfig start download :" + System.currentTimeMillis());
        RemoteConfigDownloader fetcher = manager.downloadTask;
        RemoteConfigFetchCallback callback = new RemoteConfigFetchCallback(manager);
        AutopilotLogger.debug("SafeBox Log:" + System.currentTimeMillis());
        // only one download may run at a time
        if (fetcher.pending.compareAndSet(false, true)) {
            // Start time and callback are set only after winning the flag, so a call made during a
            // running download is dropped and the running callback is not replaced. The work then
            // continues in the downloader's workerHandler.
            fetcher.startTime = System.currentTimeMillis();
            fetcher.callback = callback;
            AutopilotLogger.verbose("Prepare to Download ---------------------- >>>>>>>>>>>>>>");
            fetcher.workerHandler.sendMessage(fetcher.workerHandler.obtainMessage(1));
        }
    }

    /**
     * Tells receivers in this package that a fetch ended. EXTRA_UPDATE_TOPICS is always an array,
     * empty for a null or empty list, and EXTRA_RESULT carries success. Errors while building or
     * sending are logged and swallowed.
     */
    static void sendFetchFinishedBroadcast(RemoteConfigManager manager, List<String> updatedTopics, boolean result) {
        try {
            manager.fetchFinished = true;
            Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
            intent.setPackage(manager.context.getPackageName());
            if (updatedTopics != null && updatedTopics.size() > 0) {
                intent.putExtra("EXTRA_UPDATE_TOPICS", updatedTopics.toArray(new String[0]));
            } else {
                intent.putExtra("EXTRA_UPDATE_TOPICS", new String[0]);
            }
            intent.putExtra("EXTRA_RESULT", result);
            AppUtils.sendBroadcastSafely(manager.context, intent);
            AutopilotLogger.info("RemoteConfig.sendBroadcast:--------------->ACTION_CONFIG_FETCH_FINISHED thread:" + Thread.currentThread().getName());
        } catch (Exception e) {
            AutopilotLogger.debug("RemoteConfig.exception:" + e.getMessage());
        }
    }

    /**
     * The runnable reads currentConfig when it runs, not when it is posted, so a save posted
     * before a later swap writes the later config. Write errors are only logged.
     */
    public final void saveConfigAsync() {
        EventConfigHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {

                    EventJsonHelper.writeJsonFile(currentConfig, cacheFileName);
                    AnalyticsLogger.log("Autopilot-Current- ", "Remote Save Success");
                } catch (Exception e) {
                    AnalyticsLogger.log("Autopilot-Current- ", "Remote Save faille");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posting to the EventConfigHandler queue puts the download start in order with saves already
     * queued on that thread.
     */
    public final void refreshRemotePilotConfig() {
        AutopilotLogger.debug("SafeBox Log RemoteConfig refreshRemotePilotConfig :" + System.currentTimeMillis());
        EventConfigHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadRemoteConfig(RemoteConfigManager.this);
            }
        });
    }

    /**
     * Searches the shipped topics, not the current ones, for the first key in map order that
     * starts with topic-rp. Returns empty when there is no topics node or no match.
     */
    final String findRpTopicKey() {
        if (!(defaultConfig.has("topics"))) {
            return "";
        }
        for (String key : defaultConfig.getObject("topics").map.keySet()) {
            if (key.startsWith("topic-rp")) {
                return key;
            }
        }
        return "";

    }

    /**
     * Takes topics from copyJson's result instead of from currentConfig itself. Gives an empty map
     * when topics is missing or the copy fails.
     */
    public final JsonMap getAllTopics() {
        JsonMap topics = new JsonMap();
        try {
            JsonMap copyJson = EventJsonHelper.copyJson(this.currentConfig);
            if (copyJson.has("topics")) {
                topics = copyJson.getObject("topics");
            }

        } catch (Exception e) {
            AutopilotLogger.error(this.context, "err:" + e.getMessage());
        }
        return topics;
    }

    /**
     * Reads the shipped default of a topic; getTopicFromCurrent reads the merged one.
     */
    final JsonMap getTopic(final String topicKey) {
        return getTopicConfig(defaultConfig, topicKey);
    }

    /**
     * Merges a downloaded config into currentConfig. Only topics already present locally are
     * updated, and topics found only in the download are ignored. The copy is built and swapped in
     * under configLock, then saved outside the lock.
     */
    final synchronized void updateFromRemote(final JsonMap remoteConfig) {
        AutopilotLogger.debug("SafeBox Log RemoteConfig updatePilotConfigFromRemote :" + System.currentTimeMillis());
        AutopilotLogger.info("do updatePilotConfigFromRemote");

        // A JsonNull or empty download leaves the config and cache untouched.
        if ((Object) remoteConfig instanceof JsonNull || remoteConfig.map.size() == 0) {
            return;
        }

        JsonMap localTopicRules = null;

        // Case-id rules are collected only while the user is not yet marked initialized.
        // RemoteConfigFetchCallback sets that mark after this call on the first successful fetch.
        if (!AutoPilotPrefs.isNewInitialUser(this.context)) {
            localTopicRules = new JsonMap();
        }

        synchronized (this.configLock) {
            final JsonMap lastConfig = EventJsonHelper.copyJson(this.currentConfig);

            JsonMap remoteAllTopics = remoteConfig.getObject("topics");
            if (remoteAllTopics == null) {
                AutopilotLogger.error(this.context, "remoteAllTopics is null.");
                remoteAllTopics = new JsonMap();
            }
            // A download that carries the shipped topic-rp topic resets RtotShown to false.
            if (remoteAllTopics.has(findRpTopicKey())) {
                AutoPilotPrefs.setRtotShown(this.context, false);
            }
            JsonMap lastAllTopics = lastConfig.getObject("topics");
            if (lastAllTopics == null) {
                AutopilotLogger.error(this.context, "lastAllTopics is null.");
                lastAllTopics = new JsonMap();
            }
            for (Map.Entry<String, AutopilotJsonElement> entry : remoteAllTopics.map.entrySet()) {
                if (lastAllTopics.has(entry.getKey())) {
                    try {
                        JsonMap lastTopic = lastAllTopics.getObject(entry.getKey());
                        if (lastTopic.has("topic_type")) {
                            final String topicType = lastTopic.getElement("topic_type").asString();
                            // On install day, a life_time or one_day topic that already has a case
                            // keeps it, and the remote topic is skipped.
                            if (AutoPilotPrefs.isInstalledToday(this.context) && (TextUtils.equals("life_time", topicType) || TextUtils.equals("one_day", topicType))) {
                                if (lastTopic.has("case_id")) {
                                    continue;
                                }
                            }
                        }
                        final JsonMap remoteTopic = entry.getValue().asObject();
                        if (localTopicRules != null) {
                            final AutopilotJsonElement lastCaseId = lastTopic.getElement("case_id");
                            final AutopilotJsonElement remoteCaseId = remoteTopic.getElement("case_id");
                            if (lastCaseId != null && remoteCaseId != null) {
                                final String lastCid = lastCaseId.asString();
                                final String remoteCid = remoteCaseId.asString();

                                // Records a move from a non-rule to a rule case id. If isRuleName
                                // is false for the last id c1 and true for the remote id r1, then
                                // c1 -> r1 is stored.
                                if (!AppUtils.isRuleName(lastCid) && AppUtils.isRuleName(remoteCid)) {
                                    localTopicRules.put(lastCid, remoteCid);
                                }
                            }
                        }


                        // lastTopic is part of the copy, so the merge edits it in place.
                        mergeRemoteConfig(lastTopic, remoteTopic);
                        lastAllTopics.put(entry.getKey(), lastTopic);
                    } catch (Exception e) {
                        // An error skips only this topic, and changes mergeRemoteConfig already
                        // made to it stay in the copy.
                        AutopilotLogger.error(this.context, "updatePilotConfigFromRemote err:" + e.getMessage());
                    }
                }
            }

            if (localTopicRules != null) {
                // The whole rule map is replaced by this fetch's rules, both in memory and in
                // prefs.
                this.cachedLocalConfig = localTopicRules;
                AutoPilotPrefs.setLocalLifeTimeTopicRule(this.context, localTopicRules);
            }
            this.currentConfig = lastConfig;
        }
        saveConfigAsync();

        AutopilotLogger.info("updatePilotConfigFromRemote succeed.");
        if (AutopilotLogger.debugEnabled) {
            AutopilotLogger.debug("ConfigMgr.updatePilotConfigFromRemote:" + EventJsonHelper.toJsonString(this.currentConfig));
        }
    }


    /**
     * Brings a cached config up to a newly installed asset. Identity fields, audience properties,
     * console_url in debug builds and app_events come from the asset, and the asset also decides
     * the topic set. For topics kept from the cache, cached events and variations win and the
     * asset only adds what is missing.
     */
    public final void upgradeFromAsset() {
        AutopilotLogger.info("do upgrade !!!");
        synchronized (this.configLock) {
            JsonMap upgrade = EventJsonHelper.copyJson(this.currentConfig);
            // An identity field missing from the asset is logged and the cached value stays. A
            // differing field is overwritten, and the difference is logged only in debug builds.
            for (String upgradeItem : Arrays.asList("autopilot_name", "autopilot_id", "json_id")) {
                if (this.defaultConfig.has(upgradeItem)) {
                    if (AppUtils.isDebugBuild(this.context) && upgrade.has(upgradeItem)) {
                        if (!TextUtils.equals(upgrade.getElement(upgradeItem).asString(), this.defaultConfig.getElement(upgradeItem).asString())) {
                            AutopilotLogger.debug("Last " + upgradeItem + ":" + upgrade.getElement(upgradeItem) + " but default " + upgradeItem + ":" + this.defaultConfig.getElement(upgradeItem));
                        }
                    }
                    upgrade.put(upgradeItem, this.defaultConfig.getElement(upgradeItem));
                } else {
                    logMissingNode(upgradeItem);
                }
            }
            if (this.defaultConfig.has("custom_audience_properties")) {
                upgrade.put("custom_audience_properties", this.defaultConfig.getElement("custom_audience_properties"));
            }

            if (AppUtils.isDebugBuild(this.context) && this.defaultConfig.has("console_url")) {
                upgrade.put("console_url", this.defaultConfig.getElement("console_url"));
            }

            JsonMap src_topics = this.defaultConfig.getObject("topics");
            if (src_topics == null) {
                logMissingNode("topics");
                src_topics = new JsonMap();
            }
            JsonMap default_dest_topics = upgrade.getObject("topics");
            if (default_dest_topics == null) {
                default_dest_topics = new JsonMap();
            }

            reportMissingTopics(src_topics, default_dest_topics);
            JsonMap tmpTopics = new JsonMap();
            boolean isSupportLanguages = supportsLanguages(this.defaultConfig);

            // tmpTopics becomes the whole topic set, so a topic absent from the asset is dropped
            // and a new asset topic is taken as shipped.
            for (final Map.Entry<String, AutopilotJsonElement> topic : src_topics.map.entrySet()) {
                final String key = topic.getKey();
                final JsonMap topicValue = topic.getValue().asObject();
                if (!default_dest_topics.has(key)) {
                    tmpTopics.put(key, topicValue);
                    continue;
                }

                // With language support on, an is_sp_lan topic is replaced by its shipped version,
                // dropping its cached case.
                if (isSupportLanguages && isSpLan(topicValue)) {
                    tmpTopics.put(key, topicValue);
                    continue;
                }

                try {

                    // If the current topic lacks an "events" or "variations" node that the default
                    // has, an empty node is created. Other errors are caught below and the topic
                    // is left out of the result.
                    final JsonMap dest_topicValue = default_dest_topics.getElement(key).asObject();
                    // Shipped events not found by contains in the cached list are appended, and
                    // existing events are kept.
                    if (topicValue.has("events")) {
                        JsonArray events = topicValue.getElement("events").asArray();
                        JsonArray dest_events = dest_topicValue.getArray("events");
                        if (dest_events == null) {
                            dest_events = new JsonArray();
                            dest_topicValue.put("events", dest_events);
                        }
                        if (events != null) {
                            for (final AutopilotJsonElement event : events) {
                                if (!dest_events.contains(event)) {
                                    dest_events.add(event);
                                }
                            }
                        }
                    }

                    // Variations are added only for missing keys, the reverse of
                    // mergeRemoteConfig: cached {a:1} with shipped {a:2,b:3} gives {a:1,b:3}.
                    if (topicValue.has("variations")) {
                        JsonMap variations = topicValue.getElement("variations").asObject();
                        JsonMap dest_variations = dest_topicValue.getObject("variations");
                        if (dest_variations == null) {
                            dest_variations = new JsonMap();
                            dest_topicValue.put("variations", dest_variations);
                        }
                        if (variations != null) {
                            for (final Map.Entry<String, AutopilotJsonElement> item : variations.map.entrySet()) {
                                if (!dest_variations.has(item.getKey())) {
                                    dest_variations.put(item.getKey(), item.getValue());
                                }
                            }
                        }
                    }

                    tmpTopics.put(key, dest_topicValue);
                } catch (Exception e) {
                    AutopilotLogger.error(this.context, "err: update topic '" + key + "' fail : " + e.getMessage() + ", please update the SDK config file.");
                }
            }
            upgrade.put("topics", tmpTopics);
            // app_events is replaced by the shipped array.
            upgrade.put("app_events", this.defaultConfig.getArray("app_events"));
            this.currentConfig = upgrade;
        }
        saveConfigAsync();
        AutopilotLogger.info("upgrade succeed!");
        if (AutopilotLogger.debugEnabled) {
            AutopilotLogger.debug("ConfigMgr upgradePilotConfigFromAsset:" + EventJsonHelper.toJsonString(this.currentConfig));
        }
    }

    /**
     * Returns an empty string when json_id is missing or cannot be read.
     */
    public final String getJsonId() {
        try {
            if (this.currentConfig.has("json_id")) {
                return this.currentConfig.getElement("json_id").asString();
            }
        } catch (Exception e) {
            AutopilotLogger.error(this.context, "err:json_id " + e.getMessage());
        }
        return "";
    }

    /**
     * Looks up the rule case id recorded for a previous case id, loading the map from prefs on
     * first use. Returns null when the key has no entry.
     */
    final String getCachedValue(final String key) {
        if (this.cachedLocalConfig == null) {
            this.cachedLocalConfig = AutoPilotPrefs.getLocalLifeTimeTopicRule(context);
        }
        final AutopilotJsonElement element = this.cachedLocalConfig.getElement(key);
        if (element == null) {
            return null;
        }
        return element.asString();
    }

    final JsonMap getTopicFromCurrent(final String topic) {
        return getTopicConfig(this.currentConfig, topic);
    }

    /**
     * Debug builds use test endpoints. A console_url in the config overrides the test host unless
     * the dev autotest config file is in use. The hosts come from the app config; unset, the fetch
     * fails without a request.
     */
    final String getConsoleUrl(Context context) {
        String host;
        if (AppUtils.isDebugBuild(context)) {
            if (TextUtils.equals(this.configFileName, "dev_console_autotest.json")) {
                host = ConfigReader.getString("", new String[]{"libAutopilot", "DevConsoleUrl"});
            } else {
                host = ConfigReader.getString("", new String[]{"libAutopilot", "TestConsoleUrl"});

                if (this.currentConfig.has("console_url")) {
                    // For a console_url value h, the host becomes h/api/v3/test/.
                    host = this.currentConfig.getElement("console_url").asString() + "/api/v3/test/";
                }
            }
        } else {
            host = ConfigReader.getString("", new String[]{"libAutopilot", "ServerUrl"});
        }
        return host;

    }

    /**
     * Collects the name field of each object in the array under key, with duplicates collapsing in
     * the set. A null root or missing array gives an empty set. An entry without a name is logged
     * and skipped. A ClassCastException or IllegalStateException ends the scan, keeping the names
     * found so far.
     */
    final Set<String> getNamesFromArray(JsonMap root, final String key) {
        final Set<String> names = new HashSet<>();
        if (root == null) {
            return names;
        }

        try {
            final JsonArray jsonArray = root.getArray(key);
            if (jsonArray != null) {
                final Iterator<AutopilotJsonElement> iterator = jsonArray.iterator();
                while (iterator.hasNext()) {
                    final AutopilotJsonElement element = iterator.next();
                    final AutopilotJsonElement name = element.asObject().getElement("name");
                    if (name != null) {
                        names.add(name.asString());
                    } else {
                        AutopilotLogger.error(this.context, key + " json is invalid");
                    }
                }
            }
        } catch (ClassCastException | IllegalStateException e) {
            AutopilotLogger.error(this.context, key + " json is invalid");
        }
        return names;
    }

    /**
     * Indexes custom_audience_properties by field into the three select-value maps according to
     * content_type, and skips any other content type. A missing select_value gives an empty map,
     * and a repeated field overwrites the earlier one.
     */
    public final void buildAudienceSelectValues() {
        if (this.currentConfig.has("custom_audience_properties")) {
            JsonArray jsonArray = this.currentConfig.getArray("custom_audience_properties");
            for (int i = 0; i < jsonArray.size(); ++i) {
                JsonMap item = jsonArray.get(i).asObject();
                JsonArray selectValue = item.getArray("select_value");
                if (selectValue == null) {
                    selectValue = new JsonArray();
                }

                if (item.getElement("content_type").asString().equals("string")) {
                    JsonMap valueMap = new JsonMap();
                    for (int m = 0; m < selectValue.size(); ++m) {
                        JsonMap valueItem = selectValue.get(m).asObject();
                        valueMap.put(valueItem.getElement("name").asString(), valueItem.getElement("key").asString());
                    }
                    stringSelectValues.put(item.getElement("field").asString(), valueMap);
                } else if (item.getElement("content_type").asString().equals("number")) {
                    JsonMap valueMap = new JsonMap();
                    for (int m = 0; m < selectValue.size(); ++m) {
                        JsonMap valueItem = selectValue.get(m).asObject();
                        try {
                            // The name goes through asLong and back to a string, so a numeric name
                            // 5 becomes key "5". An entry that fails to convert is logged and left
                            // out while the others are kept.
                            valueMap.put(valueItem.getElement("name").asLong() + "", Integer.valueOf(valueItem.getElement("key").asInt()));
                        } catch (Exception e) {
                            AutopilotLogger.error(this.context, "select_value " + valueItem.getElement("name") + "in RemoteJsonConfig custom_audience_properties format is wrong");
                        }
                    }
                    numberSelectValues.put(item.getElement("field").asString(), valueMap);
                } else if (item.getElement("content_type").asString().equals("boolean")) {
                    JsonMap valueMap = new JsonMap();
                    booleanSelectValues.put(item.getElement("field").asString(), valueMap);
                }

            }
        }
    }

    /**
     * Walks every topic of the config and lets TopicResourceMatcher run the predicate below on its
     * resources. The predicate only reads assets and logs.
     */
    public final void preloadResources(final Context context, final JsonMap bootJson) {
        JsonMap topics = bootJson.getObject("topics");
        if (topics != null) {
            for (final Map.Entry<String, AutopilotJsonElement> entry : topics.map.entrySet()) {
                final String topicKey = entry.getKey();
                TopicResourceMatcher.dispatchTopic(entry.getValue().asObject(), new TopicResourceMatcher.ResourcePredicate() {
                    // true when the bundled asset is missing or its checksum does not match
                    @Override
                    public boolean test(Resource checkResource) {
                        // Only resources of type 2 are checked against the assets; all others
                        // pass.
                        if (checkResource.getType() == 2) {
                            ResourceStore resourceStore = ResourceStore.getInstance();
                            // ResourceStore derives the asset path from the resource and the topic
                            // key.
                            String fileName = resourceStore.resolveAssetPath(checkResource, topicKey);
                            InputStream inputStream = null;
                            try {
                                inputStream = context.getAssets().open(fileName);
                                final String checksum = checkResource.checksum;
                                // An empty checksum in the config counts as a match. The stream is
                                // closed in the finally block on every path.
                                if (TextUtils.isEmpty(checksum) || TextUtils.equals(Md5Utils.md5Stream(inputStream), checksum)) {
                                    return false;
                                }
                                AutopilotLogger.error(context,"err : the checksum of file in asserts filder does not match the checksum in config, topicID: "
                                        + topicKey
                                        + ", fileName: "
                                        + fileName);
                                return true;
                            } catch (IOException e) {
                                AutopilotLogger.error(context,"err :  file is not found in assets folder, topicID: "
                                        + topicKey
                                        + " fileName: "
                                        + fileName);
                                return true;

                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException ignore) {
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Picks a local case for each local_life_time topic from the local_testsets entry under the
     * same topic key, and merges it into that topic inside bootJson. Nothing happens when
     * local_testsets or topics is missing.
     */
    public final void generateLocalCases(final JsonMap bootJson) {
        AnalyticsLogger.log("Autopilot-localCase", "Start to generate local cases");
        JsonMap testsetJson = bootJson.getObject("local_testsets");
        JsonMap topicsJson = bootJson.getObject("topics");
        if (testsetJson == null || topicsJson == null) {
            return;
        }
        JsonMap eventParams = EventJsonHelper.buildEventParams(this.context);

        // The AB segment is added to the event parameters passed to
        // ExperimentFilter.pickExperimentConfig along with the topic's test set.
        eventParams.put("ap_segment", Integer.valueOf(AutoPilotPrefs.getAbSegment(this.context)));
        for (final Map.Entry<String, AutopilotJsonElement> entry : topicsJson.map.entrySet()) {
            final String topicKey = entry.getKey();
            final JsonMap topicJson = entry.getValue().asObject();
            final AutopilotJsonElement topicTypeValue = topicJson.getElement("topic_type");
            if (topicTypeValue != null) {
                String topicType = topicTypeValue.asString();
                if (TextUtils.equals(topicType, "local_life_time")) {
                    JsonMap localCases = testsetJson.asObject().getObject(topicKey);
                    if (!(localCases == null || (Object) localCases instanceof JsonNull)) {
                        localCases = ExperimentFilter.pickExperimentConfig(this.context, eventParams, localCases);
                        if (localCases != null && localCases.map.size() > 0) {
                            if (AnalyticsLogger.isEnabled()) {
                                AnalyticsLogger.log("Autopilot-localCase", "Generate local case for topic '" + topicKey + "' : \n" + EventJsonHelper.toJsonString(localCases));

                            }
                            // Uses the same merge as remote cases, so a picked case without
                            // case_id clears the topic's case_id.
                            mergeRemoteConfig(topicJson, localCases);
                        }
                    } else {
                        AnalyticsLogger.log("Autopilot-localCase", "Local testsets is empty for topic '" + topicKey + "'");
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when autopilot_id is missing or cannot be read as an int.
     */
    final int getAutopilotId() {
        try {
            return this.currentConfig.getElement("autopilot_id").asInt();
        } catch (Exception e) {
            AutopilotLogger.error(this.context, "err:autopilot_id " + e.getMessage());
            return 0;
        }
    }

    /**
     * allowedTopics is set by initialize, so this must be called after it. It holds topic_id
     * values, not map keys.
     */
    final boolean containsTopic(String topicKey) {
        return this.allowedTopics.contains(topicKey);
    }

    /**
     * Collects the topic_id field, not the map key, of each is_sp_lan topic into an unmodifiable
     * set.
     */
    public static Set<String> getTopicIds(final JsonMap jsonMap) {
        JsonMap allTopics = jsonMap.getObject("topics");
        Set<String> topicKeys = new HashSet<>();
        if (allTopics != null) {
            for (Map.Entry<String, AutopilotJsonElement> item : allTopics.map.entrySet()) {
                JsonMap topicJson = item.getValue().asObject();
                if (isSpLan(topicJson)) {
                    topicKeys.add(topicJson.getElement("topic_id").asString());
                }
            }
        }
        return Collections.unmodifiableSet(topicKeys);
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, without
     * explicit locking. initialize must still be called on it.
     */
    public static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final RemoteConfigManager instance = new RemoteConfigManager((byte) 0);

        public static RemoteConfigManager getInstance() {
            return SingletonHolder.instance;
        }

    }

    /**
     * Downloads the resources of one topic that has a case in the current config. When
     * ResourceStore reports completion it sends a successful finish broadcast that names only that
     * topic. An empty key or a missing case_id ends the task with no broadcast.
     */
    public static final class TopicResourcePreloadTask implements Runnable {
        final RemoteConfigManager config;
        final String topicKey;

        public TopicResourcePreloadTask(RemoteConfigManager config, String topicKey) {
            this.config = config;
            this.topicKey = topicKey;
        }

        @Override
        public final void run() {
            if (!TextUtils.isEmpty(this.topicKey)) {
                JsonMap topicJson = this.config.getTopicFromCurrent(this.topicKey);
                if (TextUtils.isEmpty(EventJsonHelper.getString(topicJson, "case_id"))) {
                    AnalyticsLogger.log("Autopilot-Preload", "CaseId of topic(" + this.topicKey + ") is empty");
                    return;
                }
                final List<Resource> resourcesToUpdate = new ArrayList<>();
                // The predicate collects each resource the matcher hands it and returns false for
                // every one.
                TopicResourceMatcher.dispatchTopic(topicJson, new TopicResourceMatcher.ResourcePredicate() {
                    @Override
                    public boolean test(Resource checkResource) {
                            resourcesToUpdate.add(checkResource);
                        return false;
                    }
                });
                // With no resources there is no download and no broadcast.
                if (!resourcesToUpdate.isEmpty()) {
                    ResourceStore resourceStore = ResourceStore.getInstance();
                    String topic = this.topicKey;
                    Runnable onFinished = new Runnable() {
                        @Override
                        public final void run() {
                            RemoteConfigManager.sendFetchFinishedBroadcast(config, Collections.singletonList(topicKey), true);
                        }

                    };
                    resourceStore.downloadResourceAsync(resourcesToUpdate, topic, onFinished);
                }
            }
        }
    }

    /**
     * Goes through refreshRemotePilotConfig, so the download start is posted to the
     * EventConfigHandler thread.
     */
    static final class RefreshConfigTask implements Runnable {
        final RemoteConfigManager config;

        RefreshConfigTask(RemoteConfigManager config) {
            this.config = config;
        }

        @Override
        public final void run() {
            this.config.refreshRemotePilotConfig();

        }
    }

    /**
     * Calls Toast.makeText, so it must run on a thread with a Looper, such as the main thread.
     */
    static final class FetchFailedToastTask implements Runnable {
        final RemoteConfigManager config;

        FetchFailedToastTask(RemoteConfigManager config) {
            this.config = config;
        }

        @Override
        public final void run() {
            Toast.makeText(this.config.context, "Autopilot config fetch failed, please check network!", 0).show();
        }
    }

    /**
     * Removes the case of each one_day topic on a copy of the current config, then swaps the copy
     * in and saves it. Any exception is swallowed, and one thrown before the swap leaves the
     * config unchanged.
     */
    static final class OneDayCaseIdClearTask implements Runnable {
        final RemoteConfigManager config;

        OneDayCaseIdClearTask(RemoteConfigManager config) {
            this.config = config;
        }

        @Override
        public final void run() {
            try {
                if (this.config.currentConfig != null) {
                    JsonMap configCopy = EventJsonHelper.copyJson(this.config.currentConfig);
                    JsonMap topics = configCopy.getObject("topics");
                    if (topics != null) {
                        for (Map.Entry<String, AutopilotJsonElement> entry : topics.map.entrySet()) {
                            JsonMap lastTopic = entry.getValue().asObject();
                            // A topic without topic_type is skipped, so the rest of the
                            // clear still goes ahead.
                            if (lastTopic.has("topic_type") && lastTopic.getElement("topic_type").asString().equals("one_day") && lastTopic.has("case_id")) {
                                lastTopic.remove("case_id");
                            }
                        }
                        this.config.currentConfig = configCopy;
                        this.config.saveConfigAsync();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike RefreshConfigTask, it calls downloadRemoteConfig directly on the thread that runs it.
     */
    static final class DownloadConfigTask implements Runnable {
        final RemoteConfigManager config;

        DownloadConfigTask(RemoteConfigManager config) {
            this.config = config;
        }

        @Override
        public final void run() {
            RemoteConfigManager.downloadRemoteConfig(this.config);
        }
    }
}
