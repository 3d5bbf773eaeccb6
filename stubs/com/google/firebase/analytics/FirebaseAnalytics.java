// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). The SDK can't be had here;
// events are kept in memory (and written to logcat) instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<String> names = new ArrayList<>();
    private static final List<Bundle> params = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Records the event name and a copy of its parameters.
     */
    public void logEvent(String name, Bundle parameters) {
        synchronized (names) {
            names.add(name);
            params.add(parameters == null ? new Bundle() : new Bundle(parameters));
        }
        Log.d("FirebaseAnalytics", name + " " + parameters);
    }

    /**
     * The names recorded so far, oldest first.
     */
    public static List<String> getLoggedEvents() {
        synchronized (names) {
            return Collections.unmodifiableList(new ArrayList<>(names));
        }
    }

    /**
     * The parameters recorded with the event at the given index of getLoggedEvents.
     */
    public static Bundle getLoggedParams(int index) {
        synchronized (names) {
            return params.get(index);
        }
    }
}
