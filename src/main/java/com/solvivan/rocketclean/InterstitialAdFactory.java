package com.solvivan.rocketclean;

import android.app.Activity;

/**
 * Creates the done page's interstitial, or null when the user removed ads.
 */
public final class InterstitialAdFactory {
    static final String PLACEMENT = "DonePage";

    private InterstitialAdFactory() {
    }

    /**
     * source names the page kind (for example "CardList"); entrance and origin are reported with
     * the ad's events.
     */
    public static DonePageInterstitial create(Activity activity, String entrance, String source, String origin) {
        AdConfig.load();
        if (AdConfig.hasRemovedAds()) {
            return null;
        }
        return new DonePageInterstitial(PLACEMENT, entrance, origin == null || origin.isEmpty() ? source : origin);
    }
}
