/*
 * Builds one white rounded card for each icon in p, stacks them with top margins, and starts them
 * hidden. startAnimation and collapse each build one small animator set per card and pass them to
 * play. play runs them one after another as the single running set and cancels any set that was
 * running before. The listener hears onExpanded or onCollapsed only when a sequence ends without
 * being cancelled.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvivan.rocketclean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of fake notifications of the organizer demo. startAnimation drops the cards in one by
 * one (then onExpanded); collapse folds them under the attached header (then onCollapsed).
 */
public class AnimatedNotificationGroup extends FrameLayout {
    /**
     * Icons of the demo notifications, one card each.
     */
    public static final int[] p = {
            R.drawable.organizer_demo_icon_1,
            R.drawable.organizer_demo_icon_2,
            R.drawable.organizer_demo_icon_3,
            R.drawable.organizer_demo_icon_4,
    };

    /**
     * Cards in top-to-bottom order; the index matches the icon in p and sets the card's top
     * margin.
     */
    private final List<View> cards = new ArrayList<>();
    private AnimationFinishListener listener;
    /**
     * The sequence now playing, kept so that a new play or a detach can cancel it.
     */
    private AnimatorSet running;

    public interface AnimationFinishListener {
        void onCollapsed();

        void onExpanded();
    }

    public AnimatedNotificationGroup(Context context) {
        this(context, null);
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Cards are 36dp tall with 4dp gaps, so the four top margins are 0, 40, 80 and 120dp.
        int cardHeight = (int) (density * 36);
        int padding = (int) (density * 6);
        for (int i = 0; i < p.length; i++) {
            ImageView card = new ImageView(context);
            card.setImageResource(p[i]);
            // FIT_START keeps the icon at the left of the full-width card.
            card.setScaleType(ImageView.ScaleType.FIT_START);
            card.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFFFFFFF);
            background.setCornerRadius(density * 4);
            card.setBackground(background);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, cardHeight, Gravity.TOP);
            // At density 2 a card is 72px tall, so the card at index 2 gets a top margin of 2 ×
            // (72 + 8) = 160px.
            params.topMargin = (int) (i * (cardHeight + density * 4));
            // Cards start invisible until startAnimation fades them in.
            card.setAlpha(0f);
            addView(card, params);
            cards.add(card);
        }
    }

    public void setOnAnimationFinishListener(AnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            ObjectAnimator fade = ObjectAnimator.ofFloat(card, "alpha", 0f, 1f);
            // Each card starts one card height above its slot, taken from the layout params rather
            // than a measured size, so it appears to drop into place.
            ObjectAnimator drop = ObjectAnimator.ofFloat(card, "translationY", -card.getLayoutParams().height, 0f);
            AnimatorSet one = new AnimatorSet();
            one.playTogether(fade, drop);
            // 250ms per card played in sequence, so four cards take one second.
            one.setDuration(250);
            animators.add(one);
        }
        play(animators, true);
    }

    /**
     * Shows header above the cards and starts its count.
     */
    public void attachHeader(AnimatedNotificationHeader header) {
        // Only the card count is passed to the header; this method adds nothing to the layout.
        header.startCount(cards.size());
    }

    public void collapse() {
        List<Animator> animators = new ArrayList<>();
        // The bottom card goes first, so the stack folds upward.
        for (int i = cards.size() - 1; i >= 0; i--) {
            View card = cards.get(i);
            // A card's top margin equals its distance from the top slot, so every card ends where
            // the first card sits; the top card, with margin 0, only fades.
            float distance = ((LayoutParams) card.getLayoutParams()).topMargin;
            // Starts from 0, so a collapse called in the middle of an expand makes the cards jump
            // back to their slots first.
            ObjectAnimator fold = ObjectAnimator.ofFloat(card, "translationY", 0f, -distance);
            ObjectAnimator fade = ObjectAnimator.ofFloat(card, "alpha", 1f, 0f);
            AnimatorSet one = new AnimatorSet();
            one.playTogether(fold, fade);
            // 150ms per card, so four cards fold in 600ms.
            one.setDuration(150);
            animators.add(one);
        }
        play(animators, false);
    }

    private void play(List<Animator> animators, final boolean expanding) {
        // A cancelled set reports onAnimationCancel before onAnimationEnd, so its own flag stops
        // its callback and only the newest sequence reports.
        if (running != null) {
            running.cancel();
        }
        running = new AnimatorSet();
        running.playSequentially(animators);
        running.addListener(new AnimatorListenerAdapter() {
            // One flag for each play; it tells a cancelled end apart from a finished one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the sequence ends, so a listener set after the start
                // still hears the result.
                if (cancelled || listener == null) {
                    return;
                }
                if (expanding) {
                    listener.onExpanded();
                } else {
                    listener.onCollapsed();
                }
            }
        });
        running.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (running != null) {
            // Cancelling on detach ends the sequence without calling the listener, because its
            // flag is set first.
            running.cancel();
        }
    }
}
