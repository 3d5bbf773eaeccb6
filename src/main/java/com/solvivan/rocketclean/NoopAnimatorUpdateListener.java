package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

/**
 * Holds a JunkResultActivity but does nothing on each animation frame, so it has no visible effect
 * when attached.
 */
public final class NoopAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final JunkResultActivity activity;

    public NoopAnimatorUpdateListener(JunkResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
    }
}
