package com.bridazo.test.module.appprotect.disguise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * After the press hint the title goes and the preview fade starts.
 */
public final class DisguiseHintView$4 extends AnimatorListenerAdapter {
    final DisguiseHintView view;
    final DisguiseHintView.HintAnimationListener listener;
    final ValueAnimator alphaAnimator;

    public DisguiseHintView$4(DisguiseHintView view, DisguiseHintView.HintAnimationListener listener, ValueAnimator alphaAnimator) {
        this.view = view;
        this.listener = listener;
        this.alphaAnimator = alphaAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener != null) {
            listener.onHideTitle();
        }
        alphaAnimator.start();
    }
}
