package com.bridazo.test.module.appprotect.lockscreen;

import android.view.animation.Animation;

final class LockAppView$8 implements Animation.AnimationListener {
    final LockAppView lockView;

    LockAppView$8(LockAppView view) {
        this.lockView = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.lockView.pinIndicator != null) {
            this.lockView.pinIndicator.reset();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
