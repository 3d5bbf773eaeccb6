/*
 * Receives AdViewBinder events for the intruder screen's native ad. A bound ad logs two view
 * events, and a click makes the activity load a fresh ad through loadRecord.
 */
package com.solvivan.rocketclean;

final class AppLockIntroAdCallback implements AdViewBinder.AdCallback {
    final AppLockIntroActivity activity;

    AppLockIntroAdCallback(AppLockIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdBound() {
        EventTracker.logEvent2("xy_intruder_mainpage_ad_view");
        EventTracker.logEventWithParamArray("App_ManyInOne_AdViewed", new String[]{"Content", "AppLockIntruder"});

    }

    @Override
    public final void onAdClicked() {
        activity.loadRecord();
    }
}
