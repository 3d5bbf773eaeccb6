package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

public final class SecurityShieldView$1 implements ValueAnimator.AnimatorUpdateListener {
    public SecurityShieldView$1(SecurityShieldView view) {
        this.view = view;
    }

    final SecurityShieldView view;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.progress = animation.getAnimatedFraction();
        // Moves the shield diagonally from just past the bottom-right to just past the top-left at
        // progress 1. Its size stays the same.
        view.shieldBounds.set(view.width - view.progress * (1 + 1.2f) * view.width, view.height - view.progress * (view.height + view.width * (1.2f) * 1.063f), view.width * (1 + 1.2f) - view.progress * (1 + 1.2f) * view.width, view.height + view.width * (1.2f) * 1.063f - view.progress * (view.height + view.width * (1.2f) * 1.063f));
        view.invalidate();
    }
}
