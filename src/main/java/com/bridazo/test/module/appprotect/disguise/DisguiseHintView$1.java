package com.bridazo.test.module.appprotect.disguise;

import android.animation.ValueAnimator;

/**
 * Feeds the fade-in value to the view.
 */
public final class DisguiseHintView$1 implements ValueAnimator.AnimatorUpdateListener {
    final DisguiseHintView view;

    public DisguiseHintView$1(DisguiseHintView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setContentAlpha((Float) animation.getAnimatedValue());
    }
}
