package com.solvivan.rocketclean;

import android.os.SystemClock;

/**
 * Marks when the main process started, as the origin of the launch time LaunchMonitor reports.
 */
public final class LaunchTracker {
    private static long startTime;

    private LaunchTracker() {
    }

    public static void init() {
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Milliseconds since init, or -1 before it ran.
     */
    public static long getElapsed() {
        return startTime == 0 ? -1 : SystemClock.elapsedRealtime() - startTime;
    }
}
