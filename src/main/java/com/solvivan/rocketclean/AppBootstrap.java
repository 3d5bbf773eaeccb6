package com.solvivan.rocketclean;

import android.support.v7.app.AppCompatDelegate;

/**
 * Process-wide set-up that must run before the first screen: vector drawables from resources and
 * the screen/session tracker.
 */
public final class AppBootstrap {
    private static boolean initialized;

    private AppBootstrap() {
    }

    /**
     * Runs from the Application's static initializer, so no Context exists yet.
     */
    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            // Lets AppCompat widgets inflate <vector> drawables referenced from layouts.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    /**
     * Same as init, and once the Application exists also starts tracking visible screens.
     */
    public static synchronized void ensureInitialized() {
        init();
        // The tracker registers itself on first use.
        ScreenTracker.getInstance();
    }
}
