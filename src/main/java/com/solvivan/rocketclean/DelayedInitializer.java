package com.solvivan.rocketclean;

/**
 * ":work" monitors that start on the first idle pass instead of in onCreate.
 */
public final class DelayedInitializer {

    private DelayedInitializer() {
    }

    public static final class Helper {
        private static boolean started;

        private Helper() {
        }

        /**
         * Starts the battery monitor of the process, so the listeners registered on it after
         * consent get level, temperature and charging changes. Runs once.
         */
        public static synchronized void init() {
            if (!started) {
                started = true;
                BatteryMonitor.getInstance().start();
            }
        }
    }
}
