/*
 * Makes a card that dims from white to grey through createAnimator, while createShowAnimator
 * brightens it back and then slides it to a target y. Both use createColorAnimator, which sets the
 * grey level of the background drawable prepared in the base class.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class SlidingCardLayout extends AnimatedCardLayout {

    public SlidingCardLayout(Context context, int i) {
        super(context, i);
        // Runs after super has inflated the bars, so they exist to be resized.
        randomizeSize();
    }

    /**
     * Create an animator that changes the card background's grey level.
     */
    private ValueAnimator createColorAnimator(int startColor, int endColor) {
        // Retrieve the background drawable
        GradientDrawable drawable = (GradientDrawable) cardView.getBackground().mutate();
        // Set corners of the drawable
        drawable.setCornerRadius(getResources().getDimension(R.dimen.dn));

        // Animates one grey channel as an int: at an animated fraction of 0.5 from 200 to 255 the
        // value is 227, drawn as rgb(227, 227, 227).
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startColor, endColor);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int colorValue = (int) animation.getAnimatedValue();
                drawable.setColor(Color.rgb(colorValue, colorValue, colorValue));
            }
        });
        return valueAnimator;
    }

    /**
     * Lightens the card, then moves it to the given y position.
     *
     * @param tY target y position.
     */
    public final Animator createShowAnimator(float tY) {
        // The 200 ms colour step runs first and the 300 ms move follows, 500 ms in all.
        ValueAnimator colorAnimator = createColorAnimator(200, 255);
        colorAnimator.setDuration(200L);

        // The start y is read when the animator is built, so if the card moves before it starts,
        // the slide still begins from the earlier y.
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(this, "y", new float[]{getY(), tY});
        translateYAnimator.setDuration(300L);
        translateYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(colorAnimator, translateYAnimator);
        return animatorSet;
    }

    /**
     * Darkens the card background.
     */
    @Override
    public final Animator createAnimator(int width, int height) {
        // Reverses the show animator's colour step: 255 to 200 over 500 ms, leaving the card at
        // rgb(200, 200, 200).
        ValueAnimator colorAnimator = createColorAnimator(255, 200);
        colorAnimator.setDuration(500L);
        return colorAnimator;
    }
}
