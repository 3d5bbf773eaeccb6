// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobInterstitialAd.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;

import adstandin.StandIn;

/**
 * Google's InterstitialAd; ad is the SDK object that is loaded and shown. show has no screen
 * here: it reports the ad opened, shown and closed.
 */
public class AdmobInterstitialAd {
    public final Ad ad = new Ad();
    private String adUnitId;
    private AdmobListener listener;

    public AdmobInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdmobListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdmobAdRequest request) {
        GoogleStandIn.answer(adUnitId, listener, new Runnable() {
            @Override
            public void run() {
                ad.loaded = true;
            }
        });
    }

    public final class Ad {
        boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }

        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdOpened();
                        listener.onAdImpression();
                    }
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
        }
    }
}
