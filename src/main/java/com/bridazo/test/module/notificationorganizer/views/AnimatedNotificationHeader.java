/*
 * A text view that counts up from zero to a given number through a plural string, then calls an
 * optional listener once the count completes. startCount owns one ValueAnimator at a time: it
 * cancels the previous one through stopAnimation, and each run keeps its own cancelled flag so a
 * cancelled count never reaches the listener. The listener field is read only when a count ends,
 * so replacing it during a count redirects that count's callback.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.solvivan.rocketclean.R;

/**
 * Header card of the organizer demo. When the group attaches it, it counts the organized
 * notifications up to the group's size and then tells the listener.
 */
public class AnimatedNotificationHeader extends TextView {
    private AnimationFinishListener listener;
    private ValueAnimator countAnimator;

    public interface AnimationFinishListener {
        void onAnimationFinished();
    }

    public AnimatedNotificationHeader(Context context) {
        this(context, null);
    }

    public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnHeaderAnimationFinishListener(AnimationFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Counts from 0 to count over 120 ms per notification.
     */
    final void startCount(final int count) {
        // This must run before the new animator is built: cancelling the old one sets that run's
        // cancelled flag, so its end callback stays silent.
        stopAnimation();
        countAnimator = ValueAnimator.ofInt(0, count);
        // The duration is at least 120 ms even for a count of zero; a count of 5 runs for 600 ms.
        countAnimator.setDuration(120L * Math.max(count, 1));
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // value both picks the plural form and fills the format argument.
                setText(getResources().getQuantityString(R.plurals.organizer_blocked_count, value, value));
            }
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        countAnimator.start();
    }

    public void stopAnimation() {
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }
    }
}
