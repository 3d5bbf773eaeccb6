package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics events of the ad library, sent to the analytics log: a named event with its params
 * (e.g. "lib_2", placement name to ""), or the library's stats event with key/value pairs.
 */
public final class AdStats {
    static final String STATS_EVENT = "AcbAds_Stats";

    private AdStats() {
    }

    /**
     * params may be null; the event is then sent alone.
     */
    public static void record(String event, Map<String, Object> params) {
        Map<String, String> sent = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sent.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        EventTracker.logEventWithParams(event, sent);
    }

    /**
     * Key/value pairs, e.g. "result", "success", sent as the library's stats event.
     */
    public static void record(String... keyValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        record(STATS_EVENT, params);
    }
}
