// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobBannerAd.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Google's AdView, a banner shown as it is.
 */
public class AdmobBannerAd extends FrameLayout {
    private AdmobListener listener;

    public AdmobBannerAd(Context context) {
        super(context);
    }

    public void setAdListener(AdmobListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    public void destroy() {
        listener = null;
    }
}
