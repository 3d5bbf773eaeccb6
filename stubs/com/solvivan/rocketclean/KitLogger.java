// Stand-in for Fabric's DefaultLogger (io.fabric.sdk.android.DefaultLogger).
package com.solvivan.rocketclean;

import android.util.Log;

/**
 * Logcat logger of the kits. The no-argument form logs from DEBUG up, for debuggable builds; the
 * other form logs from INFO up.
 */
public final class KitLogger {
    private final int minLevel;

    public KitLogger() {
        minLevel = Log.DEBUG;
    }

    public KitLogger(byte unused) {
        minLevel = Log.INFO;
    }

    public boolean isLoggable(int level) {
        return level >= minLevel;
    }

    public void d(String tag, String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public void i(String tag, String message) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, message);
        }
    }

    public void e(String tag, String message, Throwable error) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, message, error);
        }
    }
}
