/*
 * Puts a ScanCircleProgressView back into state 100, the gradient-ring mode of onDraw, as soon as
 * the animator it listens to starts.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ScanStartListener extends AnimatorListenerAdapter {
    final ScanCircleProgressView view;

    public ScanStartListener(ScanCircleProgressView circleprogressview) {
        super();
        this.view = circleprogressview;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        view.state = 100;
    }
}
