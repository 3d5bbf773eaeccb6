package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

/**
 * On each frame, formats the animated byte count and writes its number and unit into the
 * activity's small size and unit views.
 */
public final class TotalSizeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final JunkResultActivity activity;

    public TotalSizeAnimatorUpdateListener(JunkResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Needs an animator producing Float values, such as ValueAnimator.ofFloat; the long cast
        // then drops the fraction.
        float value = (Float) valueAnimator.getAnimatedValue();

        FormattedSize formattedSize = new FormattedSize((long) value);
        activity.smallSizeText.setText(formattedSize.value);
        activity.smallUnitText.setText(formattedSize.unit);
    }
}
