package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the loop once the wedge has filled the circle and tells the listener, if one is set.
 */
final class CircleProgressFillListener extends AnimatorListenerAdapter {
    final CircleProgressView view;

    CircleProgressFillListener(CircleProgressView circleProgressView) {
        view = circleProgressView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.looping = false;
        view.stopped = true;
        if (view.listener != null) {
            view.listener.onFinish();
        }
    }
}
