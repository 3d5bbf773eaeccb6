/*
 * Posted from onCreate to start the animation chain on the UI thread: a 300 ms 0-to-1 decelerating
 * animator whose updates grow the icons and whose end starts the spin.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

final class StartAnimationRunnable implements Runnable {

    final AppCleanAnimationActivity activity;

    StartAnimationRunnable(AppCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public  final void run() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new IconScaleUpdateListener(this));
        animator.addListener(new RotationEndListener(this));
        animator.start();
    }
}
