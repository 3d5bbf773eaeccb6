// Stand-in for Firebase Performance's Trace (com.google.firebase.perf.metrics.Trace). The SDK can't be had here;
// a trace records its start/stop times and attributes, and stopped traces are kept in memory.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Trace {
    private static final List<Trace> stopped = new ArrayList<>();

    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startTime = -1;
    private long duration = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * A trace that was never started is ignored, as Firebase does.
     */
    public void stop() {
        if (startTime < 0 || duration >= 0) {
            return;
        }
        duration = SystemClock.elapsedRealtime() - startTime;
        synchronized (stopped) {
            stopped.add(this);
        }
        Log.d("FirebasePerformance", name + " " + duration + " ms " + attributes);
    }

    public String getName() {
        return name;
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    /**
     * The traces stopped so far, oldest first.
     */
    public static List<Trace> getStoppedTraces() {
        synchronized (stopped) {
            return Collections.unmodifiableList(new ArrayList<>(stopped));
        }
    }
}
