// Stand-in for Crashlytics Answers (com.crashlytics.android.answers.Answers). The SDK can't be had
// here; events are kept in memory (and written to logcat) instead of being sent.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {
    private static final Answers INSTANCE = new Answers();
    private static final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Records the event.
     */
    public void logCustom(CustomEvent event) {
        synchronized (events) {
            events.add(event);
        }
        Log.d("Answers", String.valueOf(event));
    }

    /**
     * The events recorded so far, oldest first.
     */
    public static List<CustomEvent> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
