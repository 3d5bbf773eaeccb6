package com.solvivan.rocketclean;

/**
 * Configuration of the permanent (keep-alive) service, handed to PermanentGuard at start-up.
 */
public final class PermanentConfig {

    private PermanentConfig() {
    }

    /**
     * One set of switches. The builder starts from the defaults below; callers set the fields they
     * want on builder.settings and take that object.
     */
    public static final class Settings {
        public boolean keepAliveEnabled = true;
        public boolean debugLogEnabled;
        public boolean jobSchedulerEnabled = true;
        public boolean assistantProcessEnabled;
        /**
         * Interval of the periodic keep-alive start, in milliseconds (default 15 minutes).
         */
        public long keepAliveInterval = 15 * 60 * 1000L;
        /**
         * Which keep-alive strategy the service uses; 0 is the plain sticky foreground service.
         */
        public int aliveStrategy;

        public static final class Builder {
            public final Settings settings = new Settings();
        }
    }
}
