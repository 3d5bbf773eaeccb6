/*
 * Copies each animated float into offsetRotation, the extra turn onDraw gives the streaks and the
 * icon, and asks for a redraw on every frame.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

public final class OffsetRotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;

    public OffsetRotationUpdateListener(SecurityScanView scanView) {
        this.view = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.view.offsetRotation = ((Float) animation.getAnimatedValue()).floatValue();
        this.view.invalidate();
    }
}
