package com.solvivan.rocketclean;

import android.content.Context;
import android.util.Log;

/**
 * Log output of the Autopilot config and event code under the tag "Autopilot". Debug, verbose and
 * info lines are written only in debuggable builds; warnings and errors always.
 */
public final class AutopilotLogger {
    private static final String TAG = "Autopilot";
    /**
     * Both start as the debuggable flag of the app, read when this class is first used.
     */
    public static boolean enabled = isDebuggable();
    public static boolean debugEnabled = enabled;

    private static boolean isDebuggable() {
        try {
            return AppUtils.isDebugBuild(AppContext.getContext());
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void log(Context context, String message) {
        log(message);
    }

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void verbose(String message) {
        if (debugEnabled) {
            Log.v(TAG, message);
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void logInfo(String message) {
        info(message);
    }

    /**
     * Marks a lifecycle event of the SDK, such as ACTION_USER_INIT_COMPLETE.
     */
    public static void event(String name) {
        info("event: " + name);
    }

    public static void logWarning(Context context, String message) {
        Log.w(TAG, message);
    }

    /**
     * Works as an assertion: the warning is written when the condition is false.
     */
    public static void logWarningIf(Context context, boolean condition, String message) {
        if (!condition) {
            logWarning(context, message);
        }
    }

    public static void error(Context context, String message) {
        Log.e(TAG, message);
    }

    public static void logError(Context context, String message) {
        error(context, message);
    }

    /**
     * For states that point to a fault in the SDK or its config file.
     */
    public static void report(Context context, String message) {
        Log.e(TAG, "report: " + message);
    }
}
