// Stand-in for the Google Mobile Ads SDK rewarded-ad API: only the members the app calls; the
// show callback of RewardedAd.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }
}
