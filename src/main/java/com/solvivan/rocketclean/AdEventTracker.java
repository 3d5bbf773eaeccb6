package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Map;

/**
 * Detailed ad library events (adapter requests, shows, clicks): the event's params plus a JSON
 * report (waterfall id, ad count, encoded ad infos) sent as "data". Reached through
 * AdEventTracker.instance.get().
 */
public final class AdEventTracker {
    public static final Instance instance = new Instance();

    public static final class Instance {
        private static final AdEventTracker tracker = new AdEventTracker();

        public static AdEventTracker get() {
            return tracker;
        }

        private Instance() {
        }
    }

    /**
     * data may be null; the event is then sent with its params only.
     */
    public void report(String event, Map<String, String> params, JsonMap data) {
        Map<String, String> sent = new HashMap<String, String>(params);
        if (data != null && !data.values.isEmpty()) {
            sent.put("data", data.toString());
        }
        AdLog.d("AdEventTracker", event + " " + sent);
        EventTracker.logEventWithParams(event, sent);
    }

    private AdEventTracker() {
    }
}
