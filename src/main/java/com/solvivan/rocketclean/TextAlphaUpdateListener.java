/*
 * Fades the caption and the content container in with the 0-to-1 value of the 300 ms animator
 * started alongside the spin; both views get the same value each frame.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

final class TextAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AppCleanAnimationActivity activity;

    TextAlphaUpdateListener(AppCleanAnimationActivity appCleanAnimationActivity) {
        activity = appCleanAnimationActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        activity.captionView.setAlpha((Float) valueAnimator.getAnimatedValue());
        activity.contentContainer.setAlpha((Float) valueAnimator.getAnimatedValue());
    }
}
