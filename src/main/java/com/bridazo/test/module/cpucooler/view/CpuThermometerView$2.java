package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Draws the gauge warm while it moves and cool once its animation has ended.
 */
public final class CpuThermometerView$2 extends AnimatorListenerAdapter {
    final CpuThermometerView view;

    public CpuThermometerView$2(CpuThermometerView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.finished = false;
        view.invalidate();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.finished = true;
        view.invalidate();
    }
}
