// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobRewardedAd.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;

import adstandin.StandIn;

/**
 * Google's rewarded video ad as the DFP interstitial adapter loads it: delegate is loaded, ad is
 * shown (the same SDK object). show has no screen here: it reports the ad opened, shown and
 * closed.
 */
public class AdmobRewardedAd {
    public final Delegate delegate = new Delegate();
    public final Delegate ad = delegate;
    private AdmobListener listener;

    public AdmobRewardedAd(Context context) {
    }

    public void setAdListener(AdmobListener listener) {
        this.listener = listener;
    }

    public final class Delegate {
        private String adUnitId;
        private boolean loaded;

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public void loadAd(AdmobAdRequest request) {
            GoogleStandIn.answer(adUnitId, listener, new Runnable() {
                @Override
                public void run() {
                    loaded = true;
                }
            });
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show() {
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
