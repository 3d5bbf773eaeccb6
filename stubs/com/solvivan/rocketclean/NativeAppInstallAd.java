// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: NativeAppInstallAd.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Google's NativeAppInstallAd.
 */
public class NativeAppInstallAd extends GoogleNativeAd {
    public interface NativeAppInstallAdLoadedListener {
        void onAdLoaded(NativeAppInstallAd ad);
    }

    NativeAppInstallAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    @Override
    public CharSequence getCallToAction() {
        return "Install";
    }

    public NativeAdData.ImageInfo getIcon() {
        return icon;
    }
}
