/*
 * An image view that pops in, holds, fades out and then calls an optional listener, but only if
 * the whole sequence ran to its end. Each startAnimation builds a fresh AnimatorSet and cancels
 * the one before it. Each run keeps its own cancelled flag, so a run stopped by a restart or by
 * detaching never reports completion.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import com.solvivan.rocketclean.R;

/**
 * Shield of the organizer demo. startAnimation pops it in, holds it, fades it out and then tells
 * the listener.
 */
public class AnimatedShield extends AppCompatImageView {
    private AnimationFinishListener listener;
    private AnimatorSet animatorSet;

    public interface AnimationFinishListener {
        void onAnimationFinished();
    }

    public AnimatedShield(Context context) {
        this(context, null);
    }

    public AnimatedShield(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.organizer_guide_shield);
        // The view starts invisible, and only the fade-in of startAnimation shows it.
        setAlpha(0f);
    }

    public void setOnAnimationFinishListener(AnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.3f, 1f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        AnimatorSet popIn = new AnimatorSet();
        popIn.playTogether(scaleX, scaleY, fadeIn);
        popIn.setDuration(400);
        // The overshoot lets the scale pass 1 briefly before it settles, which gives the pop.
        popIn.setInterpolator(new OvershootInterpolator());
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        // This holds the shield at full alpha for 500 ms after the 400 ms pop-in, so a full run
        // takes 400 + 500 + 300 = 1200 ms.
        fadeOut.setStartDelay(500);
        fadeOut.setDuration(300);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(popIn, fadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // AnimatorSet.cancel also calls onAnimationEnd, so this flag is what keeps a
                // cancelled run from calling the listener.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here means the listener is not called for a view that has left the window.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
