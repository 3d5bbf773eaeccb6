/*
 * Builds analytics events and queues them for sending. The public entry points post runnables to
 * EventConfigHandler's handler. Those runnables either gather case ids through buildCasesJson or
 * look up topic JSON, then call logEvent. logEvent applies the GDPR state, assembles the event map
 * and hands it to eventSender's handler as message 1. Shared state lives in singletons:
 * SessionManager's session id, RemoteConfigManager's config and cached event-name lists, and
 * RemoteConfigCache's one-day cases and topics.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;

/**
* App 打点（全局 app 事件、topic 事件、app 启动/切换事件）
*/
public final class AutopilotEventTracker {
    /**
     * Receives every built event; nothing in this class assigns it, so it must be set before any
     * event reaches logEvent or the close-session path.
     */
    public EventManager eventSender;

    private AutopilotEventTracker() {
    }

    /**
     * Only used by InstanceHolder to create the single shared instance.
     */
    AutopilotEventTracker(byte b) {
        this();
    }

    /**
     * App events (isAppEvent true) are checked against the configured name lists; topic events
     * need currentTopicJson. extraJson, when given, decides how the event's data is laid out.
     */
    static void logEvent(AutopilotEventTracker tracker, Context context, boolean isAppEvent, JsonMap currentTopicJson,
                         String eventName, Double eventValue, JsonMap extraJson) {
        // gdpr策略
        final Boolean gdprState = AutoPilotPrefs.getGdprConsentGranted(context);
        // A null consent state means no answer yet and is treated like consent; only an explicit
        // false takes the delete branch.
        if (gdprState == null || gdprState) {
            eventName = eventName.trim();
            AnalyticsLogger.log("Autopilot-Event", "eventName=" + eventName + " eventValue=" + eventValue
                    + " topicJson=" + currentTopicJson + " extraJson=" + extraJson);

            // Logging any event other than active first triggers activate. activate itself posts
            // an active event, which skips this call and so does not loop back.
            if (!TextUtils.equals(eventName, "active")) {
                tracker.activate(context, false);
            }

            // Users that are not new initial users get needToFix=true on the event.
            final boolean isNeedFixState = !AutoPilotPrefs.isNewInitialUser(context);
            AutopilotLogger.logInfo("isNeedFixState:" + isNeedFixState + " isAppEvent:" + isAppEvent
                    + " eventName:" + eventName + " eventValue:" + eventValue);

            JsonMap root = new JsonMap();
            root.put("id", UUID.randomUUID().toString());
            root.put("name", eventName);
            // The timestamp uses server time; the local clock and its server offset go into the
            // data map below.
            root.put("timestamp", AutoPilotPrefs.getServerTime(context));
            String sessionId = SessionManager.getInstance().sessionId;
            // The session id is dropped after main_app_close, so events logged between sessions
            // have no session_id.
            if (!TextUtils.isEmpty(sessionId)) {
                root.put("session_id", sessionId);
            }
            if (null != eventValue) {
                root.put("value", eventValue);
            }
            if (isNeedFixState) {
                root.put("needToFix", true);
            }

            JsonMap topicJson = new JsonMap();
            topicJson.put("local_timestamp", System.currentTimeMillis());
            topicJson.put("local_ServerTime_Offset", AutoPilotPrefs.getServerTimeOffset(context));
            if (isAppEvent) {
                // 事件名列表在首次使用时从配置中解析
                RemoteConfigManager remoteConfigManager = RemoteConfigManager.SingletonHolder.getInstance();
                // The app_events list is parsed once and cached on the manager; an empty result is
                // warned about but stays cached.
                if (remoteConfigManager.appEvents == null) {
                    remoteConfigManager.appEvents = remoteConfigManager.getNamesFromArray(remoteConfigManager.currentConfig, "app_events");
                    if (remoteConfigManager.appEvents.isEmpty()) {
                        AutopilotLogger.logWarning(remoteConfigManager.context, "app event json is invalid");
                    }
                }
                // An app event whose name is not in app_events is never sent. The other_app_events
                // list only decides whether a warning is logged.
                if (!remoteConfigManager.appEvents.contains(eventName)) {
                    RemoteConfigManager otherConfigManager = RemoteConfigManager.SingletonHolder.getInstance();
                    if (otherConfigManager.otherAppEvents == null) {
                        otherConfigManager.otherAppEvents = otherConfigManager.getNamesFromArray(otherConfigManager.currentConfig, "other_app_events");
                    }
                    if (!otherConfigManager.otherAppEvents.contains(eventName)) {
                        AutopilotLogger.logWarning(context, "app event:" + eventName + " not found");
                    }
                    return;
                }
            } else {
                // A topic event without topic JSON is dropped. A topic without topic_id is still
                // sent, only without topic fields.
                if (currentTopicJson == null) {
                    AutopilotLogger.logWarning(context, "currentTopicJson is null");
                    return;
                } else if (currentTopicJson.has("topic_id")) {
                    topicJson.put("topic_id", currentTopicJson.get("topic_id"));
                    // In debug builds the event name is matched against the topic's events array
                    // as a {"name": eventName} object; a failing lookup only logs.
                    if (AppUtils.isDebugBuild(context)) {
                        boolean isInTopic = false;
                        try {
                            if (currentTopicJson.has("events")) {
                                JsonArray eventArray = currentTopicJson.getArray("events");
                                JsonMap tmpData = new JsonMap();
                                tmpData.put("name", eventName);
                                isInTopic = eventArray.contains(tmpData);
                            }
                        } catch (Exception e) {
                            AutopilotLogger.logInfo("err:" + e.getMessage());
                        }
                        AutopilotLogger.logWarningIf(context, isInTopic, "LogTopicEvent Error: "
                                + " TopicID:" + currentTopicJson.get("topic_id") + "TopicEventName:" + eventName + " not found");
                    }
                    if (currentTopicJson.has("topic_type")) {
                        AutopilotJsonElement topicTypeElement = currentTopicJson.get("topic_type");
                        topicJson.put("topic_type", (topicTypeElement != null ? topicTypeElement.asString() : ""));
                    } else {
                        AutopilotLogger.logWarning(context, "topic_type not found");
                    }
                    if (currentTopicJson.has("case_id")) {
                        topicJson.put("case_id", currentTopicJson.get("case_id"));
                    }
                } else {
                    AutopilotLogger.logWarning(context, "topic_id not found");
                }
            }

            // With extraJson, the topic fields are merged into its data map when it has one, then
            // each extraJson entry becomes a top-level key. Without extraJson, the topic fields
            // become data. For example, postEvent passes {data:{cases:[...]}}, so the sent data
            // holds cases plus local_timestamp and local_ServerTime_Offset.
            if (extraJson != null) {
                if (extraJson.has("data")) {
                    JsonMap extraDataJson = extraJson.getObject("data");
                    for (Map.Entry<String, AutopilotJsonElement> entry : topicJson.map.entrySet()) {
                        extraDataJson.put(entry.getKey(), entry.getValue());
                    }
                }

                if (extraJson.map.size() > 0) {
                    for (Map.Entry<String, AutopilotJsonElement> entry : extraJson.map.entrySet()) {
                        root.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                root.put("data", topicJson);
            }

            EventManager sender = tracker.eventSender;
            // Hands the finished map to the sender's handler as message what=1; the send happens
            // on that handler's thread.
            sender.handler.sendMessage(sender.handler.obtainMessage(1, root));

        }
        // 用户拒绝数据收集时，直接删除数据库所有数据
        else {
            // With consent refused, nothing is queued and every stored event row is removed.
            // Failures are printed and ignored, and the database is closed either way.
            EventDatabase db = new EventDatabase(context);
            StringBuilder builder = new StringBuilder("DELETE FROM TABLE_EVENTS");
            SQLiteDatabase database = null;
            try {
                database = db.getWritableDatabase();
                database.execSQL(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Returns {"cases": [...]}, or null when filtering leaves no case. The case list joins the
     * one-day case ids with the case_id of every topic in the current config whose type is
     * life_time or local_life_time.
     */
    static JsonMap buildCasesJson(Context context) {
        JsonMap cases = new JsonMap();
        JsonArray caseArray = RemoteConfigCache.InstanceHolder.getInstance().getOneDayCaseIds();
        RemoteConfigManager remoteConfigManager = RemoteConfigManager.SingletonHolder.getInstance();
        JsonArray localCaseArray = new JsonArray();
        // 收集 life_time / local_life_time 类型 topic 的 case_id
        AutopilotJsonElement topicsElement = remoteConfigManager.currentConfig.get("topics");
        if (topicsElement instanceof JsonMap) {
            JsonMap topics = topicsElement.asObject();
            if (topics != null) {
                for (Map.Entry<String, AutopilotJsonElement> entry : topics.map.entrySet()) {
                    JsonMap topic = entry.getValue().asObject();
                    // Topics without topic_type are skipped, as are other types or topics lacking
                    // case_id.
                    if (topic.has("topic_type")) {
                        String topicType = topic.get("topic_type").asString();
                        if (!TextUtils.equals("life_time", topicType) && !TextUtils.equals("local_life_time", topicType)
                                || !topic.has("case_id")) {
                            continue;
                        }
                        localCaseArray.add(topic.get("case_id"));
                    }
                }
            }
        }
        // This adds to the array returned by getOneDayCaseIds directly.
        caseArray.addAll(localCaseArray);

        // 非自然用户不上报 rule- 开头的 case
        Boolean isOrganicUser = AutoPilotPrefs.getSampleUser(context);
        JsonArray ruleArray = new JsonArray();
        // Only when getSampleUser is explicitly false are ids containing rule- removed. For
        // example, [a, rule-b] becomes [a], and [rule-b] alone gives null.
        if (isOrganicUser != null && !isOrganicUser) {
            for (AutopilotJsonElement caseId : caseArray) {
                if (!caseId.asString().contains("rule-")) {
                    ruleArray.add(caseId);
                }
            }

            if (ruleArray.size() == 0) {
                cases = null;
            } else {
                cases.put("cases", ruleArray);
            }
        } else {
            cases.put("cases", caseArray);
        }

        return cases;
    }

    /**
    * App 关闭事件
    */
    public final void onAppClose(Context context) {
        // A zero elapsed time becomes a null value, so the close event then has no value key.
        double timePeriod = SessionManager.getInstance().getSessionElapsedSeconds();
        Double durationSeconds = (timePeriod == 0.0D ? null : timePeriod);
        postEvent(context, "main_app_close", durationSeconds);

        // The GDPR result and country are only logged in debug builds, and only after a consent
        // answer has been stored.
        if (AppUtils.isDebugBuild(context) && null != AutoPilotPrefs.getGdprConsentGranted(context)) {
            AnalyticsLogger.log("Autopilot-GDPR", "result - " + AutoPilotPrefs.getGdprConsentGranted(context));
            AnalyticsLogger.log("Autopilot-GDPR", "country - " + CountryDetector.getInstance().getCountryCode());
        }
    }

    public static final class InstanceHolder {
        /**
         * Created eagerly when the holder class loads; every caller shares this one tracker.
         */
        private static final AutopilotEventTracker instance = new AutopilotEventTracker((byte) 0);

        public static AutopilotEventTracker getInstance() {
            return instance;
        }
    }

    /**
    * App 启动/从后台切换到前台打点事件
    */
    public final void onAppOpen(Context context) {
        postEvent(context, "main_app_open", null);

        if (AppUtils.isDebugBuild(context) && null != AutoPilotPrefs.getGdprConsentGranted(context)) {
            AnalyticsLogger.log("Autopilot-GDPR", "result - " + AutoPilotPrefs.getGdprConsentGranted(context));
            AnalyticsLogger.log("Autopilot-GDPR", "country - " + CountryDetector.getInstance().getCountryCode());
        }

        // On the first open not yet marked as today's request, the one-day case ids are cleared
        // through two tasks on the same config handler.
        boolean isLastRequestToday = AutoPilotPrefs.isLastRequestToday(context);
        if (!isLastRequestToday) {
            RemoteConfigCache cache = RemoteConfigCache.InstanceHolder.getInstance();
            EventConfigHandler.getHandler().post(new OneDayCaseRemover(cache));
            RemoteConfigManager remoteConfigManager = cache.remoteConfig;
            EventConfigHandler.getHandler().post(new RemoteConfigManager.OneDayCaseIdClearTask(remoteConfigManager));
        }
    }

    /**
    * App 打点事件（如：App 激活、App 启动、App 关闭）
    */
    public final void postEvent(final Context context, final String eventName, final Double eventValue) {
        EventConfigHandler.getHandler().post(new Runnable() {
            public final void run() {
                // Runs on the config handler thread, so case ids are read when the runnable
                // executes, not when postEvent is called.
                JsonMap data = buildCasesJson(context);
                if (data == null) {
                    // With no reportable cases the event is dropped; for main_app_close the
                    // session-end upload is still scheduled when the manager says the session
                    // should end.
                    if (TextUtils.equals(eventName, "main_app_close")) {
                        EventManager manager = eventSender;
                        if (manager.shouldEndSession()) {
                            manager.scheduleFixAndUpload("session_end");
                        }
                    }
                } else {
                    JsonMap extraJson = new JsonMap();
                    extraJson.put("data", data);
                    logEvent(AutopilotEventTracker.this, context, true, null, eventName, eventValue, extraJson);
                }

                // Cleared after logEvent has already read it, so the close event still carries the
                // ending session's id.
                if (TextUtils.equals(eventName, "main_app_close")) {
                    SessionManager.getInstance().sessionId = null;
                }
            }
        });
    }

    public final void logTopicEvent(final Context context, final String topicId, final String eventName, final Double eventValue) {
        EventConfigHandler.getHandler().post(new Runnable() {
            public final void run() {
                RemoteConfigCache cache = RemoteConfigCache.InstanceHolder.getInstance();
                JsonMap currentTopic = RemoteConfigManager.SingletonHolder.getInstance().getTopicFromCurrent(topicId);

                AutopilotJsonElement topicTypeElement = null;
                if (currentTopic != null) {
                    topicTypeElement = currentTopic.get("topic_type");
                } else {
                    AutopilotLogger.logWarning(cache.context, "topicID:" + topicId
                            + " is not existed !!!");
                }
                String topicType = (topicTypeElement != null ? topicTypeElement.asString() : "");

                if (TextUtils.isEmpty(topicType)) {
                    AutopilotLogger.logWarning(cache.context, "topicID:" + topicId
                            + " has no topic type !!!");
                }

                JsonMap topicJson;
                // Life-time topics are read from the current config. Other topic types come from
                // the cache's topics, which the warning says the ...ToTestNow getters must fill
                // first.
                if (!TextUtils.equals(topicType, "local_life_time") && !TextUtils.equals(topicType, "life_time")) {
                    topicJson = cache.topics.get(topicId);
                    if (topicJson == null) {
                        AutopilotLogger.logWarning(cache.context, "PLEASE CALL "
                                + "(getStringToTestNow/getDoubleToTestNow/getBooleanToTestNow"
                                + "/getStringListToTestNow/getVariationMemberType)"
                                + " WITH topicID:" + topicId + " FIRST!!!");
                    }
                } else {
                    topicJson = RemoteConfigManager.SingletonHolder.getInstance().getTopicFromCurrent(topicId);
                }

                Boolean isOrganicUser = AutoPilotPrefs.getSampleUser(context);
                // The event is sent when getSampleUser is null or true. When it is false, the
                // topic's case_id must be present and not a rule name.
                if (topicJson == null) {
                    AutopilotLogger.logWarning(context, "topicJson is null");
                } else if (isOrganicUser == null || isOrganicUser
                        || topicJson.has("case_id") && !AppUtils.isRuleName(topicJson.get("case_id").asString())) {
                    AnalyticsLogger.log("Aptest", "topicID :" + topicId + ",eventName :" + eventName + ",eventValue :" + String.valueOf(eventValue));
                    logEvent(AutopilotEventTracker.this, context, false, topicJson, eventName, eventValue, null);
                }
            }
        });
    }

    public final void activate(Context context, boolean isLogFromFramework) {
        if (isLogFromFramework) {
            AnalyticsLogger.log("Autopilot-Active", "active by Framework");
        } else {
            AnalyticsLogger.log("Autopilot-Active", "active by EventManager ");
        }

        // The active event is posted at most once per day: the day is marked right after posting,
        // before the queued runnable runs.
        boolean isActiveLog = AutoPilotPrefs.hasLoggedActiveToday(context);
        if (!isActiveLog) {
            postEvent(context, "active", null);
            AutoPilotPrefs.markActiveToday(context);
        }
    }
}
