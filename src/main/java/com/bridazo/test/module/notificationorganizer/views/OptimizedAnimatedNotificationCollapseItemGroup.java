package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo notifications of the organizer guide, stacked vertically (its child views). The
 * collapse folds them upwards into the header one after another, bottom row first.
 */
public class OptimizedAnimatedNotificationCollapseItemGroup extends LinearLayout {

    /**
     * Progress of a collapse, on the main thread.
     */
    public interface CollapseListener {
        /**
         * count rows have been folded so far.
         */
        void onCountChanged(int count);

        void onCollapseFinished();
    }

    private AnimatorSet running;

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Folds every visible row, 250 ms each. listener may be null; it is also not called once the
     * view is detached.
     */
    public void startCollapseAnimation(final CollapseListener listener) {
        if (running != null) {
            running.cancel();
        }
        List<Animator> steps = new ArrayList<>();
        final int total = getChildCount();
        for (int i = total - 1; i >= 0; i--) {
            final View row = getChildAt(i);
            final int folded = total - i;
            ObjectAnimator fold = ObjectAnimator.ofFloat(row, "translationY", 0f, -row.getTop());
            ObjectAnimator fade = ObjectAnimator.ofFloat(row, "alpha", 1f, 0f);
            AnimatorSet step = new AnimatorSet();
            step.playTogether(fold, fade);
            step.setDuration(250);
            step.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null && running != null) {
                        listener.onCountChanged(folded);
                    }
                }
            });
            steps.add(step);
        }
        running = new AnimatorSet();
        running.playSequentially(steps);
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null && running != null) {
                    listener.onCollapseFinished();
                }
            }
        });
        running.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (running != null) {
            AnimatorSet set = running;
            running = null;
            set.cancel();
        }
        super.onDetachedFromWindow();
    }
}
