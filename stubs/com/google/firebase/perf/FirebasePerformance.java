// Stand-in for Firebase Performance (com.google.firebase.perf.FirebasePerformance). The SDK can't be had here;
// traces are measured and kept in memory by the Trace stand-in.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {
    private static final FirebasePerformance instance = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
