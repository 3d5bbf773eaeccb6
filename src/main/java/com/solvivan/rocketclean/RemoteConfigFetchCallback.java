/*
 * Handles the result of a remote config download started by
 * RemoteConfigManager.downloadRemoteConfig. On success it records the request day and merges the
 * downloaded JSON into the manager's current config. It then stores the session length and a
 * one-time sampling decision. On the first successful fetch it also marks the user as initialized
 * and broadcasts that within the app's package. A failure, or a success that throws, ends in a
 * failed sendFetchFinishedBroadcast; a normal success ends in a successful one, and a success call
 * with a null body sends nothing.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the manager whose context and current config it updates; downloadRemoteConfig builds a new
 * instance on each call.
 */
final class RemoteConfigFetchCallback implements RemoteConfigDownloader.FetchCallback {
    final RemoteConfigManager config;

    RemoteConfigFetchCallback(RemoteConfigManager config) {
        this.config = config;
    }

    /**
     * Returns the keys of the top-level topics object in map order, or an empty list when topics
     * is absent or getObject yields null.
     */
    private static List<String> getTopicKeys(JsonMap jsonMap) {
        List<String> keys = new ArrayList<>();
        if (jsonMap.has("topics")) {
            JsonMap allTopics = jsonMap.getObject("topics");
            if (allTopics != null) {
                for (Map.Entry<String, AutopilotJsonElement> item : allTopics.map.entrySet()) {
                    keys.add(item.getKey());
                }
            }
        }
        return keys;
    }

    /**
     * True as soon as one key names a topic whose topic_type in the current config, not the
     * downloaded one, is life_time. getTopicFromCurrent gives an empty map for an unknown key, so
     * such keys count as false.
     */
    private boolean isLifeTimeTopic(List<String> topicKeys) {
        for (String topicKey : topicKeys) {
            JsonMap topicJson = this.config.getTopicFromCurrent(topicKey);
            if (topicJson.has("topic_type") && TextUtils.equals("life_time", topicJson.getElement("topic_type").asString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onSuccess(JsonMap bootJson) {
        AutopilotLogger.debug("SafeBox Log RemoteConfig refreshRemotePilotConfig download finish:" + System.currentTimeMillis());
        AutopilotLogger.info("ConfigMgr.downloadTask.onSucceeded, SessionId:" + SessionManager.getInstance().sessionCount);
        try {
            // A null body ends the call with no finish broadcast.
            if (bootJson != null) {
                AutoPilotPrefs.markRequestToday(this.config.context);
                // The merge runs before the init flag is read and set below. So on the first
                // successful fetch, updateFromRemote still sees the user as not yet initialized
                // and records its case-id rules.
                this.config.updateFromRemote(bootJson);
                boolean isNewUser = AutoPilotPrefs.isNewInitialUser(this.config.context);
                if (bootJson.has("session_duration")) {
                    AutoPilotPrefs.setSessionDuration(this.config.context, bootJson.getElement("session_duration").asInt());
                }
                // The sampling decision is stored once and then never redrawn here. Without
                // sample_ratio it stays unset until a later fetch carries one.
                if (AutoPilotPrefs.getSampleUser(this.config.context) == null) {
                    if (bootJson.has("sample_ratio")) {
                        AutoPilotPrefs.setSampleUser(this.config.context, AppUtils.isWithinProbability(bootJson.getElement("sample_ratio").asFloat()));
                    }
                }
                // The keys come from the downloaded JSON, but the checks below read each topic
                // from the merged current config.
                List<String> topicKeys = getTopicKeys(bootJson);
                // Runs while the init flag is unset and then sets it. The init broadcast is
                // limited to this app's package.
                if (!isNewUser) {
                    AutoPilotPrefs.markNewInitialUser(this.config.context);
                    AutopilotLogger.event("ACTION_USER_INIT_COMPLETE");
                    try {
                        AutopilotLogger.debug("SafeBox Log ConfigDownloadTask callBackOnSucceed ACTION_USER_INIT_COMPLETE :" + System.currentTimeMillis());
                        Intent intent = new Intent("net.vallara.autopilot.USER_INIT_COMPLETE");
                        intent.setPackage(this.config.context.getPackageName());
                        AppUtils.sendBroadcastSafely(this.config.context, intent);
                        AutopilotLogger.info("ConfigMgr.sendBroadcast:--------------->ACTION_USER_INIT_COMPLETE thread:" + Thread.currentThread().getName());
                    } catch (Exception e2) {
                        AutopilotLogger.debug("ConfigMgr.exception:" + e2.getMessage());
                    }
                }
                // The get_remote_config event, carrying seconds since install, is posted on the
                // first successful fetch. It is also posted on an install-day fetch that names a
                // life_time topic.
                if ((AutoPilotPrefs.isInstalledToday(this.config.context) && isLifeTimeTopic(topicKeys)) || !isNewUser) {
                    AutopilotEventTracker.InstanceHolder.getInstance().postEvent(this.config.context, "get_remote_config", Double.valueOf(AutoPilotPrefs.getSecondsSinceInstall(this.config.context)));
                }
                // Topics that TopicUnfilledChecker reports as unfilled after the merge go into the
                // finish broadcast as EXTRA_UPDATE_TOPICS.
                List<String> needUpdateTopicKey = new ArrayList<>();
                for (String topicKey : topicKeys) {
                    if (TopicUnfilledChecker.isTopicUnfilled(this.config.getTopicFromCurrent(topicKey))) {
                        needUpdateTopicKey.add(topicKey);
                    }
                }
                RemoteConfigManager.sendFetchFinishedBroadcast(this.config, needUpdateTopicKey, true);
            }
        } catch (Exception e4) {
            AutopilotLogger.debug("ConfigMgr.exception:" + e4.getMessage());
            RemoteConfigManager.sendFetchFinishedBroadcast(this.config, null, false);
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorType) {
        AutopilotLogger.debug("ConfigMgr.onFailed:" + errorType + " " + "SessionId" + ":" + SessionManager.getInstance().sessionCount);
        // Toast length 0 is Toast.LENGTH_SHORT. The toast shows only in debug builds, while the
        // failure broadcast is sent in every build.
        if (AppUtils.isDebugBuild(this.config.context)) {
            Toast.makeText(this.config.context, "Autopilot config fetch failed,  please see the log with tag \"Autopilot\" for detail.", 0).show();
        }
        RemoteConfigManager.sendFetchFinishedBroadcast(this.config, null, false);
    }
}
