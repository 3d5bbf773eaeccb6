/*
 * Keeps the top beam and its icon moving as one by copying the animated value, from 0 up to minus
 * the container height plus the icon height, into both translationY values each frame.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.ValueAnimator;

final class TopBeamUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BatterySaverScanActivity activity;

    TopBeamUpdateListener(BatterySaverScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.scanBeamTop.setTranslationY((float) animation.getAnimatedValue());
        activity.scanIconTop.setTranslationY((float) animation.getAnimatedValue());
    }
}
