// Stand-in for the AppLovin SDK, under the name the app code uses: only the members the app calls.
// Loads answer on the main thread with a plain ad built from the zone id, or fail with 204
// (no fill) for an empty zone id or one containing "invalid". No network.
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstandin.StandIn;

/**
 * AppLovin's AppLovinAdView: a loaded banner is a plain coloured view; a tap calls the click
 * listener.
 */
public class BannerAdView extends FrameLayout {
    private final BannerAdSize adSize;
    private final String zoneId;
    private BannerLoadListener loadListener;
    private View.OnClickListener adClickListener;

    public BannerAdView(BannerAdSize adSize, String zoneId, Context context) {
        super(context);
        this.adSize = adSize;
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(BannerLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdClickListener(View.OnClickListener listener) {
        this.adClickListener = listener;
    }

    public void loadNextAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener == null) {
                    return;
                }
                if (StandIn.isValidId(zoneId)) {
                    setBackgroundColor(StandIn.IMAGE_COLOR);
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adClickListener != null) {
                                adClickListener.onClick(v);
                            }
                        }
                    });
                    loadListener.onAdLoaded(new BannerAd(zoneId));
                } else {
                    loadListener.onLoadFailed(NativeAdSdk.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        loadListener = null;
        adClickListener = null;
        setOnClickListener(null);
    }
}
