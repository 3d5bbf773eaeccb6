// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: GoogleNativeAdView.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * What Google's native ad views share: the asset views the app registers, a tap on any of which
 * counts as a click on the ad; showing the ad counts as its impression.
 */
abstract class GoogleNativeAdView extends FrameLayout {
    AdMediaView mediaView;
    private GoogleNativeAd ad;

    GoogleNativeAdView(Context context) {
        super(context);
    }

    void register(View assetView) {
        if (assetView != null) {
            assetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        ad.recordClick();
                    }
                }
            });
        }
    }

    public void setHeadlineView(View view) {
        register(view);
    }

    public void setBodyView(View view) {
        register(view);
    }

    public void setCallToActionView(View view) {
        register(view);
    }

    public void setMediaView(AdMediaView view) {
        this.mediaView = view;
    }

    void bind(GoogleNativeAd ad) {
        this.ad = ad;
        if (mediaView != null) {
            mediaView.show(ad);
        }
        if (ad != null) {
            ad.recordImpression();
        }
    }
}
