// Stand-in for the AppLovin SDK, under the name the app code uses: only the members the app calls.
// Loads answer on the main thread with a plain ad built from the zone id, or fail with 204
// (no fill) for an empty zone id or one containing "invalid". No network.
package com.solvivan.rocketclean;

import android.content.Context;

import adstandin.StandIn;

/**
 * AppLovin's AppLovinNativeAd.
 */
public class LoadedNativeAd {
    private final String zoneId;
    private final String iconUrl;
    private final String imageUrl;
    private boolean impressionTracked;

    LoadedNativeAd(Context context, String zoneId) {
        this.zoneId = zoneId;
        this.iconUrl = StandIn.iconFile(context);
        this.imageUrl = StandIn.imageFile(context);
    }

    public String getTitle() {
        return zoneId;
    }

    public String getDescriptionText() {
        return "AppLovin ad " + zoneId;
    }

    public String getCtaText() {
        return "Install";
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void trackImpression() {
        impressionTracked = true;
    }

    /**
     * Opens the ad's store page; here nothing is opened.
     */
    public void launchClickTarget(Context context) {
    }
}
