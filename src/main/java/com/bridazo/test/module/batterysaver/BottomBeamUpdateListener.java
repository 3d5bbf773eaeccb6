/*
 * Moves the bottom beam and its icon together by copying the animated value, from 0 down to the
 * container height plus the icon height, into both translationY values each frame.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.ValueAnimator;

final class BottomBeamUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BatterySaverScanActivity activity;

    BottomBeamUpdateListener(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.scanBeamBottom.setTranslationY((float) animation.getAnimatedValue());
        activity.scanIconBottom.setTranslationY((float) animation.getAnimatedValue());
    }
}
