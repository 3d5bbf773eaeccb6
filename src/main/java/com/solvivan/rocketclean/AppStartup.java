package com.solvivan.rocketclean;

/**
 * Steps of the start-up that wait for the consented kits.
 */
public final class AppStartup {

    private AppStartup() {
    }

    /**
     * Runs on the main thread once KitBootstrapper reports success. From then on crashes are
     * recorded locally by CrashReporter.
     */
    public static void onKitsReady() {
        CrashReporter.setReady(true);
    }
}
