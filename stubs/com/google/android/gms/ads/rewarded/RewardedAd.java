// Stand-in for the Google Mobile Ads SDK rewarded-ad API: only the members the app calls. A load
// answers on the main thread through the callback: loaded for a valid ad unit id, failed with
// code 3 (no fill) for an empty id or one containing "invalid".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import adstandin.StandIn;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(Object request, final RewardedAdLoadCallback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isValidId(adUnitId)) {
                    loaded = true;
                    callback.onAdLoaded(RewardedAd.this);
                } else {
                    callback.onRewardedAdFailedToLoad(3);
                }
            }
        });
    }

    /**
     * No screen here: reports the ad opened, then closed.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onRewardedAdClosed();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static void load(Context context, String adUnitId, Object request, RewardedAdLoadCallback callback) {
        new RewardedAd(context, adUnitId).loadAd(request, callback);
    }
}
