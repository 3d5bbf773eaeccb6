/*
 * Runnable that FadeOutAnimationListener posts to shrink streak 2 through StreakTwoShrinkListener,
 * over 60 s when looping or 520 ms otherwise. It keeps the animator in shrinkAnimator so the
 * animation can be cancelled.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

final class ShrinkAnimationStarter implements Runnable {
    final SecurityScanView view;
    final boolean looping;

    ShrinkAnimationStarter(SecurityScanView view, boolean loop) {
        this.view = view;
        this.looping = loop;
    }

    @Override
    public final void run() {
        view.shrinkAnimator = ValueAnimator.ofFloat(0, 1);
        view.shrinkAnimator.addUpdateListener(new StreakTwoShrinkListener(view));
        view.shrinkAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        view.shrinkAnimator.setDuration(looping ? 60000 : 520);
        view.shrinkAnimator.start();
    }
}
