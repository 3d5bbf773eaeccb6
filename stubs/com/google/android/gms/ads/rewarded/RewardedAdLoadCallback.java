// Stand-in for the Google Mobile Ads SDK rewarded-ad API: only the members the app calls. A load
// answers on the main thread through the callback: loaded for a valid ad unit id, failed with
// code 3 (no fill) for an empty id or one containing "invalid".
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    /**
     * The newer SDK's form, handing over the loaded ad; it also reports onRewardedAdLoaded.
     */
    public void onAdLoaded(RewardedAd ad) {
        onRewardedAdLoaded();
    }

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
