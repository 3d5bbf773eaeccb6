// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AppInstallAdView.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

/**
 * Google's NativeAppInstallAdView.
 */
public class AppInstallAdView extends GoogleNativeAdView {
    public AppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        register(view);
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        bind(ad);
    }
}
