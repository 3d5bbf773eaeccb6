package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Grows the translucent wedge clockwise from the top with the animated value (0 to 1 is one full
 * turn) and redraws.
 */
final class CircleProgressFillUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgressView view;

    CircleProgressFillUpdateListener(CircleProgressView circleProgressView) {
        view = circleProgressView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.startAngle = -90F;
        view.sweepAngle = 360F * (float) animation.getAnimatedValue();
        view.invalidate();
    }
}
