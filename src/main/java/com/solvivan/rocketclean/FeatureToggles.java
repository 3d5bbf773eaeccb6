package com.solvivan.rocketclean;

/**
 * Per-feature switch that keeps ads off a feature's screens (e.g. "CallAssistant",
 * "ResidualJunk"), read from config Application.AdSwitch.NoAdFeatures.&lt;feature&gt;.
 */
public final class FeatureToggles {

    /**
     * True when ads are switched off for the feature; false when the key is missing.
     */
    public static boolean isEnabled(String feature) {
        return ConfigReader.getBoolean(false, "Application", "AdSwitch", "NoAdFeatures", feature);
    }

    private FeatureToggles() {
    }
}
