/*
 * Forwards an EventBuilder's name and parameter bundle to Firebase Analytics through one shared
 * instance, using the app-wide context.
 */
package com.solvivan.rocketclean;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends built events to Firebase Analytics.
 */
public final class EventReporter {
    private static final EventReporter instance = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(EventBuilder event) {
        FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(event.name, event.params);
    }
}
