package com.solvivan.rocketclean;

import android.os.SystemClock;

/**
 * Marks that the app itself is sending the user to a system settings page, so that the return
 * within RETURN_WINDOW_MS can be told apart from a fresh visit.
 */
public final class AppInitializer {
    static final long RETURN_WINDOW_MS = 2 * 60 * 1000;
    private static volatile long leftAt = -1;

    private AppInitializer() {
    }

    public static void initialize() {
        leftAt = SystemClock.elapsedRealtime();
    }

    /**
     * True while the last initialize is less than RETURN_WINDOW_MS ago.
     */
    public static boolean isReturningFromSettings() {
        return leftAt >= 0 && SystemClock.elapsedRealtime() - leftAt < RETURN_WINDOW_MS;
    }
}
