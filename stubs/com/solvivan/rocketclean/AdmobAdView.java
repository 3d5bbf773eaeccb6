// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobAdView.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstandin.StandIn;

/**
 * Google's PublisherAdView, a banner: delegate loads it, view destroys it. A loaded banner is a
 * plain coloured view; a tap reports it opened.
 */
public class AdmobAdView extends FrameLayout {
    public final Delegate delegate = new Delegate();
    public final Delegate view = delegate;
    private String adUnitId;
    private AdSize2[] adSizes;
    private AdmobListener listener;

    public AdmobAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize2... adSizes) {
        this.adSizes = adSizes;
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

    public final class Delegate {
        public void loadAd(AdmobAdRequest request) {
            GoogleStandIn.answer(adUnitId, listener, new Runnable() {
                @Override
                public void run() {
                    setBackgroundColor(StandIn.IMAGE_COLOR);
                    if (adSizes != null && adSizes.length > 0) {
                        setMinimumHeight((int) (adSizes[0].height * getResources().getDisplayMetrics().density));
                    }
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAdOpened();
                            }
                        }
                    });
                }
            });
        }

        public void destroy() {
            listener = null;
            setOnClickListener(null);
        }
    }
}
