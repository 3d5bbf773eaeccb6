/*
 * When the animator it listens to ends, starts two endless 800 ms loops on the button and stores
 * them in pulseAnimator and shakeAnimator so cancelAnimations can stop them. In one loop the
 * outline's alpha dips from targetAlpha to 51 and back. In the other the done icon rocks between
 * 20 and -20 degrees around the view center.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

final class PulseShakeListener extends AnimatorListenerAdapter {
    final BottomButton button;

    PulseShakeListener(BottomButton bottomButton) {
        button = bottomButton;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        button.pulseAnimator = ValueAnimator.ofInt(button.targetAlpha, 51, button.targetAlpha);
        button.pulseAnimator.setDuration(800).setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is ValueAnimator.INFINITE, so this loop runs until it is cancelled.
        button.pulseAnimator.setRepeatCount(-1);
        button.pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        button.pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                // There is no invalidate here; the shake update, running on the same 800 ms cycle,
                // redraws the view.
                button.strokePaint.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        button.pulseAnimator.start();

        button.shakeAnimator = ValueAnimator.ofFloat(0, 20, 0, -20, 0);
        button.shakeAnimator.setDuration(800).setInterpolator(new LinearInterpolator());
        button.shakeAnimator.setRepeatCount(-1);
        button.shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        button.shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Resetting to the plain translation on every frame keeps the rotations from
                // piling up. postRotate then turns the bitmap around the view center, which is
                // also the icon's center.
                button.iconMatrix.setTranslate(button.iconX, button.iconY);
                button.iconMatrix.postRotate((Float) animation.getAnimatedValue(), button.center.x, button.center.y);
                button.invalidate();
            }
        });
        button.shakeAnimator.start();
    }
}
