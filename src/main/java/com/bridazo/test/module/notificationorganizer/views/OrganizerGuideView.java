package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Illustration on the organizer promote page. GuideAnimator, posted once the page has slid in,
 * makes its parts pulse one after another to draw the eye.
 */
public class OrganizerGuideView extends FrameLayout {

    /**
     * The pulse started by playGuideAnimation, kept so the page can stop it.
     */
    public GuideAnimator guideAnimation;

    public OrganizerGuideView(Context context) {
        super(context);
    }

    public OrganizerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays the pulse now; a pulse still running is stopped first.
     */
    public void playGuideAnimation() {
        if (guideAnimation != null) {
            guideAnimation.stop();
        }
        guideAnimation = new GuideAnimator(this);
        guideAnimation.run();
    }

    /**
     * Each child grows to 1.1 and back within 400 ms, 150 ms after the previous one.
     */
    public static final class GuideAnimator implements Runnable {
        private final OrganizerGuideView view;
        private final List<Animator> pulses = new ArrayList<>();

        public GuideAnimator(OrganizerGuideView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (!view.isAttachedToWindow()) {
                return;
            }
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(child,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
                pulse.setDuration(400);
                pulse.setStartDelay(i * 150L);
                pulses.add(pulse);
                pulse.start();
            }
        }

        /**
         * Cancels the pulses this run started.
         */
        public void stop() {
            for (Animator pulse : pulses) {
                pulse.cancel();
            }
            pulses.clear();
        }
    }
}
