/*
 * Drives the intro: the same 0-to-1 value sets the alpha and both scales of the rocket and the
 * flame, so at 0.5 both are half size and half opaque.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

final class IconScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final StartAnimationRunnable parent;

    IconScaleUpdateListener(StartAnimationRunnable startAnimationRunnable) {
        parent = startAnimationRunnable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Values come from StartAnimationRunnable's 300 ms decelerating animator, so most of the
        // growth happens early.
        float edgeHexagon1 = (Float) valueAnimator.getAnimatedValue();
        parent.activity.rocketImage.setAlpha(edgeHexagon1);
        parent.activity.rocketImage.setScaleX(edgeHexagon1);
        parent.activity.rocketImage.setScaleY(edgeHexagon1);
        parent.activity.flameImage.setAlpha(edgeHexagon1);
        parent.activity.flameImage.setScaleX(edgeHexagon1);
        parent.activity.flameImage.setScaleY(edgeHexagon1);
    }
}
