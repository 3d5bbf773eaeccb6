/*
 * Handles the end of the clean panel's upward slide started by ResultAnimatorListener. When the
 * slide starts and the scan has finished, the three up icons float 28dp up and fade out in a
 * staggered way. When the slide ends after the scan has finished, the backdrop fades, then view
 * b2m fades, and the panel is reset before moving to the next screen. If the activity is paused at
 * that point, the move is deferred through pendingNavigate, which onResume picks up. If the scan
 * is still running, the result panel slide is replayed with a new ResultAnimatorListener, so the
 * two listeners loop until scanFinished is set.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

final class CleanPanelAnimatorListener extends AnimatorListenerAdapter {
    final ScanSplashActivity activity;

    CleanPanelAnimatorListener(ScanSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // scanFinished is read separately at start and at end, so a scan that finishes mid-slide
        // ends the loop without this pass's icon animation.
        if (this.activity.scanFinished) {
            // Staggered timings: the first icon moves from 90 to 1590 ms and fades from 810 to
            // 1520 ms, the second moves from 210 to 1260 ms and fades from 870 to 1350 ms, and the
            // third moves from 560 to 1310 ms and fades from 900 to 1410 ms.
            ObjectAnimator firstUpIconTransAnim = ObjectAnimator.ofFloat(this.activity.firstUpIcon, "translationY", new float[]{0.0f, (float) (-BitmapUtils.dpToPx(28))});
            firstUpIconTransAnim.setDuration(1500);
            firstUpIconTransAnim.setStartDelay(90);
            ObjectAnimator firstUpIconAlphaAnim = ObjectAnimator.ofFloat(this.activity.firstUpIcon, "alpha", new float[]{1.0f, 0.0f});
            firstUpIconAlphaAnim.setDuration(710);
            firstUpIconAlphaAnim.setStartDelay(810);
            ObjectAnimator secondUpIconTransAnim = ObjectAnimator.ofFloat(this.activity.secondUpIcon, "translationY", new float[]{0.0f, (float) (-BitmapUtils.dpToPx(28))});
            secondUpIconTransAnim.setDuration(1050);
            secondUpIconTransAnim.setStartDelay(210);
            ObjectAnimator secondUpIconAlphaAnim = ObjectAnimator.ofFloat(this.activity.secondUpIcon, "alpha", new float[]{1.0f, 0.0f});
            secondUpIconAlphaAnim.setDuration(480);
            secondUpIconAlphaAnim.setStartDelay(870);
            ObjectAnimator thirdUpIconTransAnim = ObjectAnimator.ofFloat(this.activity.thirdUpIcon, "translationY", new float[]{0.0f, (float) (-BitmapUtils.dpToPx(28))});
            thirdUpIconTransAnim.setDuration(750);
            thirdUpIconTransAnim.setStartDelay(560);
            ObjectAnimator thirdUpIconAlphaAnim = ObjectAnimator.ofFloat(this.activity.thirdUpIcon, "alpha", new float[]{1.0f, 0.0f});
            thirdUpIconAlphaAnim.setDuration(510);
            thirdUpIconAlphaAnim.setStartDelay(900);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[]{firstUpIconTransAnim, firstUpIconAlphaAnim, secondUpIconTransAnim, secondUpIconAlphaAnim, thirdUpIconTransAnim, thirdUpIconAlphaAnim});
            set.start();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.activity.scanFinished) {
            // The backdrop alpha goes from 1 to 0 over 300 ms, then b2m fades over another 300 ms,
            // so navigation comes about 600 ms after the slide ends.
            ValueAnimator backdropAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
            backdropAnimator.setDuration(300);
            backdropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    CleanPanelAnimatorListener.this.activity.cleanBackdrop.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
                }
            });
            backdropAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(CleanPanelAnimatorListener.this.activity.findViewById(R.id.b2m), "alpha", new float[]{1.0f, 0.0f});
                    fadeOutAnimator.setDuration(300);
                    fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // The panel is restored to its start state: hidden, backdrop opaque
                            // and no offset.
                            CleanPanelAnimatorListener.this.activity.cleanPanel.setVisibility(4);
                            CleanPanelAnimatorListener.this.activity.cleanContent.setVisibility(4);
                            CleanPanelAnimatorListener.this.activity.cleanBackdrop.setAlpha(1.0f);
                            CleanPanelAnimatorListener.this.activity.cleanPanel.setTranslationY(0.0f);
                            // Defer navigation until the activity is resumed again
                            if (CleanPanelAnimatorListener.this.activity.paused) {
                                CleanPanelAnimatorListener.this.activity.pendingNavigate = true;
                            } else {
                                CleanPanelAnimatorListener.this.activity.openNextScreen();
                            }
                        }
                    });
                    fadeOutAnimator.start();
                }
            });
            backdropAnimator.start();
            return;
        }
        // Scan still running: reset the clean panel and replay the result panel without the fade
        this.activity.cleanPanel.setVisibility(4);
        this.activity.cleanContent.setVisibility(4);
        this.activity.cleanBackdrop.setAlpha(1.0f);
        this.activity.cleanPanel.setTranslationY(0.0f);
        // The scan and result panels are shown again, mirroring ShowResultRunnable.
        this.activity.scanPanel.setVisibility(0);
        this.activity.resultPanel.setVisibility(0);
        // Cleared so a scan result that arrives now may fill the down icons again.
        this.activity.iconsHidden = false;
        // Unlike the first pass, the fade view is set straight to full alpha instead of fading in.
        this.activity.resultFadeView.setAlpha(1.0f);
        // The slide runs from 0 to scanPanel height minus resultFadeView height; for example, 600
        // px and 200 px give 0 to 400 px. It starts at once, with no 450 ms delay.
        ValueAnimator panelAnimator = ValueAnimator.ofFloat(new float[]{0.0f, (float) (this.activity.scanPanel.getHeight() - this.activity.resultFadeView.getHeight())});
        panelAnimator.setDuration(1600).setInterpolator(new FastOutSlowInInterpolator());
        panelAnimator.setStartDelay(0);
        panelAnimator.addUpdateListener(new PanelSlideUpdateListener(this.activity));
        // Ending this slide starts the clean panel slide again, which closes the loop.
        panelAnimator.addListener(new ResultAnimatorListener(this.activity));
        panelAnimator.start();
    }

}
