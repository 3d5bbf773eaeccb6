package com.solvivan.rocketclean;

/**
 * Kinds of ads the ad library loads; key names the section of the ad config that holds the
 * placements of the kind.
 */
public enum AdFormat {
    NATIVE("nativeAds"),
    EXPRESS("expressAds"),
    INTERSTITIAL("interstitialAds"),
    REWARDED_VIDEO("rewardedVideoAds"),
    SPLASH("splashAds");

    public final String key;

    AdFormat(String key) {
        this.key = key;
    }
}
