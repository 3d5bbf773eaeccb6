/*
 * Reports an ad-network event as an app event: it gathers the current case ids, wraps them with
 * the ad network name and passes them to AutopilotEventTracker.logEvent. When buildCasesJson
 * returns null, nothing is logged.
 */
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * 广告 event 任务
 */
public final class AdNetworkEventTask implements Runnable {
    final AutopilotEventTracker tracker;
    final Context context;
    final String adNetwork;
    final String eventName;
    final Double eventValue;

    public AdNetworkEventTask(AutopilotEventTracker tracker, Context context, String adNetwork, String eventName) {
        this.tracker = tracker;
        this.context = context;
        this.adNetwork = adNetwork;
        this.eventName = eventName;
        // This constructor always leaves the value null, so the event never carries a value key.
        this.eventValue = null;
    }

    public final void run() {
        JsonMap data = AutopilotEventTracker.buildCasesJson(context);

        if (data != null) {
            JsonMap extraJson = new JsonMap();
            extraJson.put("data", data);
            extraJson.put("ad_network", adNetwork);

            // logEvent copies every entry of extraJson onto the event root, so the event gets both
            // a data and an ad_network key.
            AutopilotEventTracker.logEvent(tracker, context, true, null, eventName, eventValue, extraJson);
        }
    }
}
