/*
 * Runs when the last grow stage of a sweep ends, that is the fadeOutAnimator built in
 * SecurityScanView.startSweep. After 200 ms, and only while the view is running, it starts the
 * shrink stage. Streak 1 shrinks at once through streakAnimator, streak 2 follows through
 * ShrinkAnimationStarter, and streaks 3 and 4 follow through FinishAnimationStarter, whose end
 * decides the next cycle.
 */
package com.bridazo.test.module.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutLinearInInterpolator;

final class FadeOutAnimationListener extends AnimatorListenerAdapter {
    final boolean looping;
    final SecurityScanView view;

    FadeOutAnimationListener(SecurityScanView scanView, boolean loop) {
        this.view = scanView;
        this.looping = loop;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.view.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (FadeOutAnimationListener.this.view.running) {
                    SecurityScanView view=FadeOutAnimationListener.this.view;
                    boolean looping=FadeOutAnimationListener.this.looping;

                    view.streakAnimator = ValueAnimator.ofFloat(0f, 1f);
                    view.streakAnimator.addUpdateListener(new StreakOneShrinkListener(view));
                    view.streakAnimator.setInterpolator(new FastOutLinearInInterpolator());

                    // Looping stretches every shrink to 60 s and starts the later two at 120 and
                    // 200 ms. Otherwise each shrink lasts 520 ms and the later two start at 80 and
                    // 160 ms.
                    int durationInt = looping ? 60000 : 520;
                    view.streakAnimator.setDuration(durationInt);
                    view.streakAnimator.start();
                    view.handler.postDelayed(new ShrinkAnimationStarter(view, looping), looping ? 120L : 80L);
                    view.handler.postDelayed(new FinishAnimationStarter(view, looping), looping ? 200L : 160L);

                }
            }
        }, 200);
    }
}
