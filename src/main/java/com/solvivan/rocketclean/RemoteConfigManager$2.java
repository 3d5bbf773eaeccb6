package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

public final class RemoteConfigManager$2 implements Runnable {
    final RemoteConfigManager config;
    final String topicKey;

    public RemoteConfigManager$2(RemoteConfigManager localRemoteConfigManager, String topicKey) {
        this.config = localRemoteConfigManager;
        this.topicKey = topicKey;
    }

    @Override
    public final void run() {
        // Does nothing for an empty key or a topic with no case assigned.
        if (!TextUtils.isEmpty(this.topicKey)) {
            JsonMap topicJson = this.config.getTopicFromCurrent(this.topicKey);
            if (TextUtils.isEmpty(EventJsonHelper.getString(topicJson, "case_id"))) {
                AnalyticsLogger.log("Autopilot-Preload", "CaseId of topic(" + this.topicKey + ") is empty");
                return;
            }
            final List<Resource> resourcesToUpdate = new ArrayList<>();
            TopicResourceMatcher.dispatchTopic(topicJson, new TopicResourceMatcher.ResourcePredicate() {
                @Override
                public boolean test(Resource checkResource) {
                        resourcesToUpdate.add(checkResource);
                    return false;
                }
            });
            // With no resources, nothing is posted and no finish broadcast is sent.
            if (!resourcesToUpdate.isEmpty()) {
                ResourceStore resourceStore = ResourceStore.getInstance();
                String topic = this.topicKey;
                Runnable onFinished = new Runnable() {
                    @Override
                    public final void run() {
                        // Reports only this topic as updated.
                        RemoteConfigManager.sendFetchFinishedBroadcast(config, Collections.singletonList(topicKey), true);
                    }

                };
                resourceStore.downloadResourceAsync(resourcesToUpdate, topic, onFinished);
            }
        }
    }
}
