package com.solvivan.rocketclean;

import android.util.Log;

/**
 * Tagged log lines of the Autopilot session, fetch and event code. Debug and info lines are
 * written only in debuggable builds; warnings and errors always.
 */
public final class AnalyticsLogger {
    private static final String TAG = "Autopilot";

    /**
     * True in debuggable builds.
     */
    public static boolean isEnabled() {
        return AutopilotLogger.enabled;
    }

    public static void log(String tag, String message) {
        if (isEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
