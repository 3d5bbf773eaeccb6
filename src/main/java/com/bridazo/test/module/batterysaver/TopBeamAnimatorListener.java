/*
 * Handles one upward sweep: the top beam and icon are visible only while it runs, and its end
 * always starts the bottom sweep. The loop's exit therefore lives only in the bottom listener.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TopBeamAnimatorListener extends AnimatorListenerAdapter {
    final BatterySaverScanActivity activity;

    TopBeamAnimatorListener(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.scanBeamTop.setVisibility(View.INVISIBLE);
        activity.scanIconTop.setVisibility(View.INVISIBLE);
        activity.startBottomBeam();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.scanBeamTop.setVisibility(View.VISIBLE);
        activity.scanIconTop.setVisibility(View.VISIBLE);
    }
}
