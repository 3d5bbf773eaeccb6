// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobListener.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

/**
 * Google's AdListener: every callback does nothing unless overridden.
 */
public abstract class AdmobListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
