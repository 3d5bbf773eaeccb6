// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent). The SDK can't be had here; events are
// kept in memory (and written to logcat) instead of being sent. As with Flurry, an event is recorded only
// while a session is active and with at most 10 parameters.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final List<String> names = new ArrayList<>();
    private static final List<Map<String, String>> params = new ArrayList<>();
    private static boolean sessionActive;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context) {
        sessionActive = true;
    }

    public static synchronized void onEndSession(Context context) {
        sessionActive = false;
    }

    public static synchronized boolean isSessionActive() {
        return sessionActive;
    }

    public static synchronized FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        if (!sessionActive || eventId == null) {
            return FlurryEventRecordStatus.kFlurryEventFailed;
        }
        if (parameters != null && parameters.size() > 10) {
            return FlurryEventRecordStatus.kFlurryEventParamsCountExceeded;
        }
        names.add(eventId);
        params.add(parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters));
        Log.d("FlurryAgent", eventId + " " + parameters);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    /**
     * The event ids recorded so far, oldest first.
     */
    public static synchronized List<String> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(names));
    }

    /**
     * The parameters recorded with the event at the given index of getLoggedEvents.
     */
    public static synchronized Map<String, String> getLoggedParams(int index) {
        return params.get(index);
    }
}
