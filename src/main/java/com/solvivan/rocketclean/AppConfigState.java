package com.solvivan.rocketclean;

/**
 * Whether the app runs without ads (removed by a purchase), as AdConfig stores it.
 */
public final class AppConfigState {
    private static boolean adFree;

    private AppConfigState() {
    }

    public static void refresh() {
        adFree = AdConfig.hasRemovedAds();
    }

    public static boolean isAdFree() {
        return adFree;
    }
}
