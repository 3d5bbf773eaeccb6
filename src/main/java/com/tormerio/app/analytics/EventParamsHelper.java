package com.tormerio.app.analytics;

import com.solvivan.rocketclean.ConfigReader;

import java.util.Map;

/**
 * Extra parameters every event sent through AnalyticsProvider carries besides its own.
 */
final class EventParamsHelper {

    private EventParamsHelper() {
    }

    /**
     * Adds the fixed parameters the app config lists under libCommons/Analytics/ExtraParams
     * (name to value; none by default). A name the event itself sets is left to the event.
     */
    @SuppressWarnings("unchecked")
    static void addExtraParams(Map params, Map eventValue) {
        Map<String, ?> extra = ConfigReader.getMap("libCommons", "Analytics", "ExtraParams");
        if (extra == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : extra.entrySet()) {
            if (entry.getValue() == null || (eventValue != null && eventValue.containsKey(entry.getKey()))) {
                continue;
            }
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
