// Stand-in for the Google Mobile Ads SDK mediation API, under the name the app code uses: only the
// members the app code calls.
package com.solvivan.rocketclean;

/**
 * Google's rewarded video ad listener of a mediation adapter.
 */
public interface MediationListener {
    void onAdLeftApplication();

    void onAdOpened();

    void onVideoCompleted();

    void onAdClosed();

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem rewardItem);

    void onVideoStarted();
}
