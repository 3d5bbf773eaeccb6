// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: ContentAdView.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;

/**
 * Google's NativeContentAdView.
 */
public class ContentAdView extends GoogleNativeAdView {
    public ContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
        register(view);
    }

    public void setNativeAd(ContentAd ad) {
        bind(ad);
    }
}
