package com.solvivan.rocketclean;

import android.os.SystemClock;

/**
 * Marks that the app itself is sending the user to a system settings page, so that the return
 * within two minutes can be told apart from a fresh visit.
 */
public final class AppInitializer {
    private static volatile long leftAt = -1;

    private AppInitializer() {
    }

    public static void initialize() {
        leftAt = SystemClock.elapsedRealtime();
    }
}
