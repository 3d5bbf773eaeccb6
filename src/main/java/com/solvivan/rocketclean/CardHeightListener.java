/*
 * Sets an AnimatedCardLayout's card height on each frame of a ValueAnimator.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public final class CardHeightListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimatedCardLayout owner;

    public CardHeightListener(AnimatedCardLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.cardView.getLayoutParams();
        // The value is cast to Integer, so the animator must be built with ofInt; setLayoutParams
        // then relayouts the card.
        layoutParams.height = (Integer) animator.getAnimatedValue();
        owner.cardView.setLayoutParams(layoutParams);
    }
}
