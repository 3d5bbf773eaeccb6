package com.solvivan.rocketclean;

/**
 * Gate of the app boost folder's first fill from the installed apps.
 */
public final class FeatureGate {
    private FeatureGate() {
    }

    /**
     * True while the folder holds no recorded app, so the installed apps fill it.
     */
    public static boolean isEnabled() {
        return BoostManager.getRecordedApps().isEmpty();
    }
}
