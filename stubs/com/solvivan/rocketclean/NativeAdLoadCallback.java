// Stand-in for the AppLovin SDK, under the name the app code uses: only the members the app calls.
// Loads answer on the main thread with a plain ad built from the zone id, or fail with 204
// (no fill) for an empty zone id or one containing "invalid". No network.
package com.solvivan.rocketclean;

import java.util.List;

/**
 * AppLovin's AppLovinNativeAdLoadListener.
 */
public interface NativeAdLoadCallback {
    void onAdsLoaded(List<LoadedNativeAd> ads);

    void onError(int errorCode);
}
