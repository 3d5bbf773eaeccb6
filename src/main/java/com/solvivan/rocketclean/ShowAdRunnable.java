package com.solvivan.rocketclean;

import android.app.Activity;

/**
 * Runnable that shows an interstitial for a given placement and then applies the chosen activity
 * transition.
 */
public final class ShowAdRunnable implements Runnable {
    final InterstitialAdInstance ad;
    final Activity activity;
    final InterstitialAdInstance.AnimType animType;
    final String placement;

    public ShowAdRunnable(InterstitialAdInstance interstitialAd4, Activity activity, String str, InterstitialAdInstance.AnimType animType) {
        this.ad = interstitialAd4;
        this.activity = activity;
        this.placement = str;
        this.animType = animType;
    }

    @Override
    public final void run() {
        // The show work is handed to AppExecutors by showWithPlacement, so doShow itself runs
        // inside that executor task.
        this.ad.showWithPlacement(this.activity, this.placement);
        // An exit animation of 0 means no exit animation. With ANIM_NULL, enterAnim is also 0
        // unless it has been reassigned.
        this.activity.overridePendingTransition(this.animType.enterAnim, 0);
    }
}
