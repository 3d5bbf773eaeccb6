package com.bridazo.test.module.appprotect.disguise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the preview has faded in, the promotion is shown.
 */
public final class DisguiseHintView$2 extends AnimatorListenerAdapter {
    final DisguiseHintView view;
    final DisguiseHintView.HintAnimationListener listener;

    public DisguiseHintView$2(DisguiseHintView view, DisguiseHintView.HintAnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener != null) {
            listener.onShowPromotion();
        }
    }
}
