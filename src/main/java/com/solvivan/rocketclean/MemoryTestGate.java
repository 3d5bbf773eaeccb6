/*
 * Decides whether the memory-junk module is shown and logs the memory test topic id. Visibility
 * starts from a local config flag. Only when that flag is on and the topic check passes does a
 * remote config value, defaulting to true, replace it. The topic id is logged only under the same
 * topic check.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

public final class MemoryTestGate {

    private static final List<Integer> enabledTopicIds = new ArrayList<Integer>() {{
        add(6);
    }};

    private static final String REMOTE_CONFIG_KEY_ENABLE = "include_memory";

    private static final String ANALYTICS_KEY_TOPIC_ID = "MEMORY_TEST_TOPIC_ID";


    private static boolean isMemoryTestEnabled() {
        return enabledTopicIds.contains(2);
    }

    /**
     * Logs only when isMemoryTestEnabled returns true.
     */
    public static void saveMemoryTestTopicId(String topicId) {
        if (isMemoryTestEnabled()) {
            EventTracker2.logTopicEvent(ANALYTICS_KEY_TOPIC_ID, topicId);
        }
    }


    public static boolean isMemoryTestVisible() {

        // A missing config value reads as false, which hides the module without consulting remote
        // config.
        boolean performance = ConfigReader.getBoolean(false,
                new String[]{"Application", "Modules", "Junk", "MemoryJunk", "WhetherShow"});

        if (performance) {

            // The remote value only applies while the topic is enabled; otherwise the module stays visible.
            if (isMemoryTestEnabled()) {
                performance = AutopilotConfig.getBoolean(ANALYTICS_KEY_TOPIC_ID, REMOTE_CONFIG_KEY_ENABLE, true);
            }
        }
        return performance;
    }

}
