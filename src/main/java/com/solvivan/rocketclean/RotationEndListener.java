/*
 * Runs when the 300 ms intro has grown the icons to full size: spins the rocket and the flame
 * together and, in parallel, fades in the caption and the content container.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

final class RotationEndListener extends AnimatorListenerAdapter {
     final StartAnimationRunnable parent;

    RotationEndListener(StartAnimationRunnable startAnimationRunnable) {
        parent = startAnimationRunnable;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // -1000 degrees is about 2.8 counter-clockwise turns over 3560 ms; only the rocket's
        // animator carries the listener that continues the chain.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(parent.activity.rocketImage, "Rotation", new float[]{0, -1000});
        objectAnimator1.setDuration(3560).setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator1.addListener(new FlameFadeEndListener(this));
        objectAnimator1.start();

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(parent.activity.flameImage, "Rotation", new float[]{0, -1000});
        objectAnimator2.setDuration(3560).setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator2.start();

        ValueAnimator textAnimator = ValueAnimator.ofFloat(0, 1);
        textAnimator.setDuration(300);
        textAnimator.addUpdateListener(new TextAlphaUpdateListener(parent.activity));
        // The text fade ends at 300 ms, so the 3000 ms countdown it triggers finishes at 3300 ms,
        // before the 3560 ms spin ends.
        textAnimator.addListener(new CountdownStartListener(parent.activity));
        textAnimator.start();
    }
}
