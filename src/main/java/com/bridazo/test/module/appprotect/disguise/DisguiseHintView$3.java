package com.bridazo.test.module.appprotect.disguise;

import android.animation.ValueAnimator;

/**
 * Feeds the elapsed press time to the view.
 */
public final class DisguiseHintView$3 implements ValueAnimator.AnimatorUpdateListener {
    final DisguiseHintView view;

    public DisguiseHintView$3(DisguiseHintView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setHintTime((Float) animation.getAnimatedValue());
    }
}
