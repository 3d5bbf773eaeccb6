// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: ContentAd.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Google's NativeContentAd.
 */
public class ContentAd extends GoogleNativeAd {
    public interface Listener {
        void onAdLoaded(ContentAd ad);
    }

    ContentAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public NativeAdData.ImageInfo getLogo() {
        return icon;
    }
}
