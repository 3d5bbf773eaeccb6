/*
 * Starts and stops Firebase Performance traces by a string key. startTrace creates the Trace on
 * the calling thread and returns its identity hash as the key. A BackgroundTask job then adds an
 * optional attribute, stores the trace in activeTraces and starts it. endTrace's job removes the
 * trace by that key, adds an optional attribute and stops it.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

public final class PerformanceTraceManager {
    /**
     * Keyed by the id startTrace returns, and changed only inside BackgroundTask jobs.
     */
    private static Map<String, Trace> activeTraces = new HashMap();
    private static String lastTraceId;
    private static final Logger logger = new Logger("AcbFirebasePerformanceManager");

    public static void endTrace(String traceId) {
        endTrace(traceId, null, null);
    }

    /**
     * traceName here is the key returned by startTrace, not a trace name. An empty key does
     * nothing, and an unknown or already ended key is ignored. The attribute is added only when
     * both its name and value are non-empty.
     */
    public static void endTrace(final String traceName, final String attributeName, final String attributeValue) {
        logger.log("endTrace " + traceName);
        if (activeTraces != null && !TextUtils.isEmpty(traceName)) {
            BackgroundTask.execute(new Runnable() {
                public final void run() {
                    Trace trace = (Trace) activeTraces.remove(traceName);
                    if (trace != null) {
                        if (!(TextUtils.isEmpty(attributeName) || TextUtils.isEmpty(attributeValue))) {
                            trace.putAttribute(attributeName, attributeValue);
                        }
                        trace.stop();
                        logger.log("endTrace done " + traceName);
                    }
                }
            }, "AcbFirebasePerformanceManager");
        }
    }

    public static String startTrace(String traceName) {
        return startTrace(traceName, null, null);
    }

    /**
     * The trace and its key are made on the calling thread, so the key returned is the one
     * endTrace needs; the trace starts in the background job, which runs before any later
     * endTrace job.
     */
    public static String startTrace(final String traceName, final String attributeName, final String attributeValue) {
        final Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
        // The key is the decimal form of the trace object's identity hash.
        final int traceId = System.identityHashCode(trace);
        lastTraceId = String.valueOf(traceId);
        BackgroundTask.execute(new Runnable() {
            public final void run() {
                logger.log("startTrace " + traceName);
                if (!(TextUtils.isEmpty(attributeName) || TextUtils.isEmpty(attributeValue))) {
                    trace.putAttribute(attributeName, attributeValue);
                }
                activeTraces.put(String.valueOf(traceId), trace);
                trace.start();
                logger.log("startTrace done " + traceName);
            }
        }, "AcbFirebasePerformanceManager");
        return lastTraceId;
    }
}
