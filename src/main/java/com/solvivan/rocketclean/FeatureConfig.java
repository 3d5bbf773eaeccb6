package com.solvivan.rocketclean;

/**
 * Switches and helpers the scans share.
 */
public final class FeatureConfig {
    private FeatureConfig() {
    }

    /**
     * Whether scans also leave out the default dialer and SMS app. Config
     * Application/Modules/MemoryBoost/KeepDefaultCommunicationApps, true by default.
     */
    public static boolean isEnabled() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "MemoryBoost", "KeepDefaultCommunicationApps");
    }

    /**
     * Orders two sizes like Long.compare.
     */
    public static int compareSizes(long first, long second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    /**
     * The app whose permission ends blocked calls: this one.
     */
    public static String getTargetPackage() {
        return AppContext.getContext().getPackageName();
    }
}
