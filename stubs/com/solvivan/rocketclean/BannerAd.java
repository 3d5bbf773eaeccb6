// Stand-in for the AppLovin SDK, under the name the app code uses: only the members the app calls.
// Loads answer on the main thread with a plain ad built from the zone id, or fail with 204
// (no fill) for an empty zone id or one containing "invalid". No network.
package com.solvivan.rocketclean;

/**
 * AppLovin's AppLovinAd: one loaded ad of a zone.
 */
public class BannerAd {
    public final String zoneId;

    BannerAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
