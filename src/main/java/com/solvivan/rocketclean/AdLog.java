package com.solvivan.rocketclean;

import android.util.Log;

/**
 * Log of the ad library and its network adapters. Debug and info lines are written only in
 * debuggable builds; warnings and errors always.
 */
public final class AdLog {
    private static final String DEFAULT_TAG = "AcbAd";

    private AdLog() {
    }

    public static boolean isDebug() {
        return AppContext.debug;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
