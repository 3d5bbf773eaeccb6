/*
 * Adds one small ImageView for each icon in AnimatedNotificationGroup.p when it is built.
 * startAnimation then slides every icon together up to 8dp to the left and back, over and over,
 * until stopAnimation runs or the view leaves the window. Only one animator runs at a time,
 * because each start first stops the previous one.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of app icons (the status-bar icons of the organizer demo) that drifts sideways in a loop
 * between startAnimation and stopAnimation.
 */
public class AnimatedHorizontalIcons extends LinearLayout {
    /**
     * Null whenever no drift is running.
     */
    private ValueAnimator driftAnimator;

    public AnimatedHorizontalIcons(Context context) {
        this(context, null);
    }

    public AnimatedHorizontalIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Each icon is 16dp square; at density 2 that is 32px, with 8px margins on each side.
        int size = (int) (getResources().getDisplayMetrics().density * 16);
        int margin = size / 4;
        // Uses the same array as AnimatedNotificationGroup's cards, so both views show the same
        // icons in the same order.
        for (int iconRes : AnimatedNotificationGroup.p) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(icon, params);
        }
    }

    public void startAnimation() {
        // Stops any earlier loop first so that two animators never fight over translationX.
        stopAnimation();
        final float distance = getResources().getDisplayMetrics().density * 8;
        // The value goes 0 to 1 and back to 0, so each 1.2-second cycle ends at rest and the
        // repeats join without a jump.
        driftAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        driftAnimator.setDuration(1200);
        driftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        driftAnimator.setInterpolator(new LinearInterpolator());
        driftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (int i = 0; i < getChildCount(); i++) {
                    // Every icon gets the same offset, so the row moves as one; at value 0.5 and
                    // density 2, each icon shifts 8px to the left.
                    getChildAt(i).setTranslationX(-distance * value);
                }
            }
        });
        driftAnimator.start();
    }

    /**
     * Stops the drift and puts the icons back in place.
     */
    public void stopAnimation() {
        if (driftAnimator != null) {
            // The animator is cancelled before it is dropped, so no further updates move the
            // icons.
            driftAnimator.cancel();
            driftAnimator = null;
        }
        // The icons are reset even if no drift was running.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endlessly repeating animator once the view leaves the window.
        stopAnimation();
    }
}
