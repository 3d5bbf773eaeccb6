package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

/**
 * Moves the thermometer's level with the animated value and redraws it.
 */
public final class CpuThermometerView$1 implements ValueAnimator.AnimatorUpdateListener {
    final CpuThermometerView view;

    public CpuThermometerView$1(CpuThermometerView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values.
        view.level = (float) animation.getAnimatedValue();
        view.invalidate();
    }
}
