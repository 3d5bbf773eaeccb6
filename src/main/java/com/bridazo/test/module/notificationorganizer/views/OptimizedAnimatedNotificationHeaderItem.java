package com.bridazo.test.module.notificationorganizer.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Header row of the organizer demo: the organizer's own notification with the number of
 * notifications it holds. The guide scales it up while the demo rows collapse into it.
 */
public class OptimizedAnimatedNotificationHeaderItem extends TextView {
    private int count;

    public OptimizedAnimatedNotificationHeaderItem(Context context) {
        super(context);
    }

    public OptimizedAnimatedNotificationHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptimizedAnimatedNotificationHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A 200 ms animator scaling this row from one factor to another; the caller starts it.
     */
    public ObjectAnimator createScaleAnimator(float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", from, to),
                PropertyValuesHolder.ofFloat("scaleY", from, to));
        animator.setDuration(200);
        return animator;
    }

    /**
     * Shows how many notifications the organizer holds.
     */
    public void setCount(int count) {
        this.count = count;
        setText(String.valueOf(count));
    }

    public int getCount() {
        return count;
    }
}
