/*
 * When the rocket's rotation ends, fades the flame from opaque to invisible over 250 ms, then
 * passes control to ScanFadeOutListener.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

final class FlameFadeEndListener extends AnimatorListenerAdapter {
    final RotationEndListener parent;

    FlameFadeEndListener(RotationEndListener rotationEndListener) {
        parent = rotationEndListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // parent.parent reaches the StartAnimationRunnable, whose activity holds the flame view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(parent.parent.activity.flameImage, "alpha", new float[]{1, 0});
        objectAnimator.setDuration(250);
        objectAnimator.start();
        objectAnimator.addListener(new ScanFadeOutListener(this));
    }
}
