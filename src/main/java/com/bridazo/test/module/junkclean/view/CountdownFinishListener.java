package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

/**
 * Drives the countdown: each repeat lowers the digit, or ends the run at once when finishOnRepeat
 * is set. At the end the listener hears onFinished, the outline collapses back to a circle while
 * the done icon fades in, and then the icon starts to pulse and shake.
 */
final class CountdownFinishListener extends AnimatorListenerAdapter {
    final BottomButton button;

    CountdownFinishListener(BottomButton bottomButton) {
        button = bottomButton;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        if (button.finishOnRepeat) {
            // end() jumps to the last value and calls onAnimationEnd.
            animation.end();
            return;
        }
        button.countdown--;
        button.invalidate();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        button.countdownPaint.setAlpha(0);
        button.iconPaint.setAlpha(0);
        button.drawState = 102;

        // Moves both ends inward until the outline is the circle of radius around the center.
        final float right = button.bounds.right;
        final float left = button.bounds.left;
        ValueAnimator collapse = ValueAnimator.ofFloat(0f, button.center.x - button.radius - left);
        collapse.setDuration(360).setInterpolator(new FastOutSlowInInterpolator());
        collapse.addUpdateListener(new IconSlideUpdateListener(button, right, left));
        collapse.addListener(new PulseShakeListener(button));
        collapse.start();

        if (button.listener != null) {
            button.listener.onFinished();
        }
    }
}
