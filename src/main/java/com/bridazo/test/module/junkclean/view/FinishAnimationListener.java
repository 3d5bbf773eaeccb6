/*
 * Runs the arc's closing sequence on the icon once the animator it is attached to ends. It spins
 * startAngle just under four full turns counterclockwise over 800 ms. When that spin starts, it
 * schedules a 200 ms shrink of sweepAngle with a 600 ms delay, so both finish together at 800 ms.
 * When the shrink ends it calls startAnimation, switching the icon to the check mark.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import android.support.v4.view.animation.PathInterpolatorCompat;

public final class FinishAnimationListener extends AnimatorListenerAdapter {
    final FileDeletingIconView icon;

    public FinishAnimationListener(final FileDeletingIconView icon) {
        this.icon = icon;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Spin the arc
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0f, 360 * 4 - 1);
        // Values run from 0 to 1439 degrees, one short of four turns, at a constant rate.
        rotateAnimator.setDuration(800);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Negated and offset by -90, so the arc turns counterclockwise starting from
                // twelve o'clock.
                icon.startAngle = -(float) animation.getAnimatedValue() - 90;
                icon.invalidate();
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // The sweep goes from 0.46 × 360 = -165.6 degrees down to 0, closing the arc.
                ValueAnimator animator = ValueAnimator.ofFloat(0.46f, 0f);
                animator.setDuration(200);
                animator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 1f, 1f));
                animator.setStartDelay(600);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(final ValueAnimator animation) {
                        icon.sweepAngle = -(float) animation.getAnimatedValue() * 360;
                        icon.invalidate();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(final Animator animation) {
                        icon.startAnimation();
                    }
                });
                animator.start();
            }
        });
        rotateAnimator.start();
    }
}
