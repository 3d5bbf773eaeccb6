// Stand-in for the InMobi SDK, under the name the app code uses: only the members the app calls.
// A load answers on the main thread with a plain ad for a placement id above 0, or fails with
// NO_FILL for 0 or less. No network.
package com.solvivan.rocketclean;

import android.content.Context;

import adstandin.StandIn;

/**
 * InMobi's InMobiInterstitial. show has no screen here: it reports the ad displayed, then
 * dismissed.
 */
public class InmobiInterstitial {
    public abstract static class Listener {
        public void onAdLoadSucceeded(InmobiInterstitial ad) {
        }

        public void onAdLoadFailed(InmobiInterstitial ad, NativeError status) {
        }

        public void onAdDisplayed(InmobiInterstitial ad) {
        }

        public void onAdClicked(InmobiInterstitial ad) {
        }

        public void onAdDismissed(InmobiInterstitial ad) {
        }
    }

    private final long placementId;
    private Listener listener;
    private boolean ready;

    public InmobiInterstitial(Context context, long placementId, Listener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId > 0 && SdkState.isInitialized()) {
                    ready = true;
                    listener.onAdLoadSucceeded(InmobiInterstitial.this);
                } else {
                    listener.onAdLoadFailed(InmobiInterstitial.this, new NativeError(NativeError.StatusCode.NO_FILL));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed(InmobiInterstitial.this);
                }
                if (listener != null) {
                    listener.onAdDismissed(InmobiInterstitial.this);
                }
            }
        });
    }
}
