package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad library events (e.g. "ad_show_failed", "ad_show_impression") sent to the analytics log with
 * the ad's placement and network.
 */
public final class AdEventReporter {

    /**
     * A new mutable map with "placement" and "vendor" of the given ad config; callers add to it.
     */
    public static Map<String, String> createParams(AdContext config) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("placement", config.name);
        params.put("vendor", config.vendor == null ? "" : config.vendor.name);
        return params;
    }

    /**
     * count is how many ads the event stands for; it is sent as the "count" parameter.
     */
    public static void report(String event, Map<String, String> params, int count) {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.put("count", String.valueOf(count));
        EventTracker.logEventWithParams(event, sent);
    }

    /**
     * An elapsed time in whole milliseconds, e.g. "1534".
     */
    public static String formatMillis(long millis) {
        return String.valueOf(Math.max(0L, millis));
    }

    /**
     * An elapsed time in seconds with one decimal, e.g. 1534 ms gives "1.5".
     */
    public static String formatSeconds(long millis) {
        return String.format(java.util.Locale.ENGLISH, "%.1f", Math.max(0L, millis) / 1000.0);
    }

    /**
     * "ad_show_failed" for one ad of the given config.
     */
    public static void logShowFailed(AdContext config) {
        report("ad_show_failed", createParams(config), 1);
    }

    private AdEventReporter() {
    }
}
