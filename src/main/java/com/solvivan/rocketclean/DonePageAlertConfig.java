package com.solvivan.rocketclean;

/**
 * Switch of the done-page alert, read from config by load. The alert is on unless
 * Application.ContentRecommendRule.PlacementsB.DonePageAlert.Enable is false.
 */
public final class DonePageAlertConfig {
    private static volatile boolean enabled = true;

    private DonePageAlertConfig() {
    }

    public static boolean load() {
        enabled = ConfigReader.getBoolean(true, "Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Enable");
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
