package com.solvivan.rocketclean;

import java.util.Map;

final class RemoteConfigManager$6 implements Runnable {
    final RemoteConfigManager config;

    RemoteConfigManager$6(RemoteConfigManager localRemoteConfigManager) {
        this.config = localRemoteConfigManager;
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
