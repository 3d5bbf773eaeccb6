/*
 * Runnable that FadeOutAnimationListener posts to start the final shrink stage for streaks 3 and
 * 4, lasting 60 s when looping and 520 ms otherwise. It stores the animator in finishAnimator so
 * stopAnimations and a press can cancel it. It attaches FinishAnimationListener to the animator's
 * end.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutLinearInInterpolator;

final class FinishAnimationStarter
        implements Runnable {
    final boolean looping;
    final SecurityScanView view;

    FinishAnimationStarter(SecurityScanView view, boolean loop) {
        this.view = view;
        this.looping = loop;
    }

    @Override
    public final void run() {
        view.finishAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        view.finishAnimator.addListener(new FinishAnimationListener(view, looping));
        view.finishAnimator.addUpdateListener(new StreakThreeFourShrinkListener(view));
        view.finishAnimator.setInterpolator(new FastOutLinearInInterpolator());
        view.finishAnimator.setDuration(looping ? 60000L : 520L);
        view.finishAnimator.start();
    }
}
