/*
 * Listens to the intruder screen's interstitial ad and only logs an event when the ad is
 * displayed; closing and clicking do nothing here.
 */
package com.solvivan.rocketclean;

final class AppLockIntroAdListener implements InterstitialAdItem.InterstitialListener {
    final AppLockIntroActivity activity;

    AppLockIntroAdListener(AppLockIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdDisplayed() {
        EventTracker.logEvent2("xy_intruder_fullad_view");
    }

    @Override
    public final void onAdClicked() {
    }
}
