/*
 * Maps an animated fraction onto the icon's arc sweep and redraws it.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

public final class SweepAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FileDeletingIconView icon;

    public SweepAngleUpdateListener(final FileDeletingIconView icon) {
        this.icon = icon;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // A fraction of 0.25 gives -90 degrees, a quarter arc drawn counterclockwise.
        icon.sweepAngle = -(float) animation.getAnimatedValue() * 360;
        icon.invalidate();
    }
}
