package com.bridazo.test.module.phoneboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

/**
 * Runs when an app name has faded in. It fades the name out again over 280 ms and then shows the
 * next app, which gives the one-by-one slideshow.
 */
final class PhoneBoostScanActivity$3 extends AnimatorListenerAdapter {
    final PhoneBoostScanActivity activity;
    final int                    index;

    PhoneBoostScanActivity$3(PhoneBoostScanActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ObjectAnimator appInfoHide = ObjectAnimator.ofFloat(this.activity.appInfoLayout, "alpha", new float[]{1, 0});
        appInfoHide.setDuration(280);
        appInfoHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // The chain stops at the last package or once the activity is paused. Nothing here
                // restarts it.
                if (!activity.paused && activity.packageNames.size() > index + 1) {
                    activity.showAppInfo(index + 1);
                }
            }
        });
        appInfoHide.start();
    }
}
