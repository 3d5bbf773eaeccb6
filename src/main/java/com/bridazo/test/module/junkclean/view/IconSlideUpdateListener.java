/*
 * Moves the outline's left and right edges toward each other by the animated offset, measured from
 * the edges given at construction, while fading the label out and the icon in. This reverses the
 * widening done in BottomButton.startAnimation.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

final class IconSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BottomButton button;
    final float right;
    final float left;

    IconSlideUpdateListener(BottomButton bottomButton, float rightCap, float leftCap) {
        button = bottomButton;
        right = rightCap;
        left = leftCap;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final float offset = (float) animation.getAnimatedValue();

        // With offset 150 and edges 2 and 398, the outline returns to 152 and 248, the circle from
        // the earlier example.
        button.bounds.right = right - offset;
        button.bounds.left = left + offset;
        button.labelPaint.setAlpha((int) (255 * (1 - animation.getAnimatedFraction())));
        button.iconPaint.setAlpha((int) (255 * animation.getAnimatedFraction()));
        button.invalidate();
    }
}
