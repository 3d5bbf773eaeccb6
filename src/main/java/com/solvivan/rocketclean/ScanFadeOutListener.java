/*
 * After the flame fades, fades the rocket, the caption and the content container to invisible over
 * 150 ms, then hands control to OpenResultActivityListener.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

final class ScanFadeOutListener extends AnimatorListenerAdapter {
    final FlameFadeEndListener parent;

    ScanFadeOutListener(FlameFadeEndListener flameFadeEndListener) {
        parent = flameFadeEndListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ValueAnimator animatorUpdateListener = ValueAnimator.ofFloat(1, 0);
        animatorUpdateListener.setDuration(150L);
        // Timeline: the 300 ms intro, 3560 ms spin, 250 ms flame fade and this 150 ms fade add up
        // to 4260 ms from the post in onCreate.
        animatorUpdateListener.setInterpolator(new FastOutSlowInInterpolator());
        animatorUpdateListener.addUpdateListener(new ViewsAlphaUpdateListener(this));
        animatorUpdateListener.addListener(new OpenResultActivityListener(this));
        animatorUpdateListener.start();
    }
}
