/*
 * Sets the outline's alpha from the animated integer and redraws, skipping any frame that arrives
 * before the button has been sized.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

public final class StrokeAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BottomButton button;

    public StrokeAlphaUpdateListener(BottomButton bottomButton) {
        button = bottomButton;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (button.sized) {
            final int currentAlpha = (int) animation.getAnimatedValue();
            button.strokePaint.setAlpha(currentAlpha);
            button.invalidate();
        }
    }
}
