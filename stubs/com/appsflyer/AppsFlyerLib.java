// Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib). The SDK can't be had here (and
// would report to AppsFlyer's servers); in-app events are kept in memory (and written to logcat) instead.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final List<String> names = new ArrayList<>();
    private final List<Map<String, Object>> values = new ArrayList<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        names.add(eventName);
        values.add(eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues));
        Log.d("AppsFlyerLib", eventName + " " + eventValues);
    }

    /**
     * The event names tracked so far, oldest first.
     */
    public synchronized List<String> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(names));
    }

    /**
     * The values tracked with the event at the given index of getTrackedEvents.
     */
    public synchronized Map<String, Object> getTrackedValues(int index) {
        return values.get(index);
    }
}
