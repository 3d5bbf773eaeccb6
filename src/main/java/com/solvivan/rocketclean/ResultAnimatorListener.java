/*
 * Handles the result panel's downward slide. When the slide starts and the scan has finished, the
 * three down icons sink 28dp and fade out in a staggered way, and iconsHidden is set either way.
 * When the slide ends, the scan and result panels are hidden and reset, and the clean panel is
 * shown and slid upward, with CleanPanelUpdateListener moving cleanContent and
 * CleanPanelAnimatorListener taking over at its start and end.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

final class ResultAnimatorListener extends AnimatorListenerAdapter {
	final ScanSplashActivity activity;

	ResultAnimatorListener(ScanSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		this.activity.scanPanel.setVisibility(4);
		this.activity.resultPanel.setVisibility(4);
		this.activity.resultPanel.setTranslationY(0.0f);
		// The fade view is left transparent; the replay in CleanPanelAnimatorListener sets it back
		// to 1.
		this.activity.resultFadeView.setAlpha(0.0f);
		this.activity.cleanPanel.setVisibility(0);
		this.activity.cleanContent.setVisibility(0);
		// The value is negated so the content moves up: a cleanPanel of 800 px and a backdrop of
		// 300 px give 0 to -500 px over 1600 ms.
		ValueAnimator cleanPanelAnimator = ValueAnimator.ofFloat(new float[]{0.0f, (float) (-(this.activity.cleanPanel.getHeight() - this.activity.cleanBackdrop.getHeight()))});
		cleanPanelAnimator.setDuration(1600).setInterpolator(new FastOutSlowInInterpolator());
		cleanPanelAnimator.addUpdateListener(new CleanPanelUpdateListener(this.activity));
		cleanPanelAnimator.addListener(new CleanPanelAnimatorListener(this.activity));
		cleanPanelAnimator.start();
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		if (this.activity.scanFinished) {
			// Staggered timings: the first icon moves from 90 to 1590 ms and fades from 580 to
			// 1290 ms, the second moves from 210 to 1260 ms and fades from 870 to 1350 ms, and the
			// third moves from 540 to 1290 ms and fades from 900 to 1410 ms.
			ObjectAnimator firstDownIconTransAnim = ObjectAnimator.ofFloat(this.activity.firstDownIcon, "translationY", new float[]{0.0f, (float) BitmapUtils.dpToPx(28)});
			firstDownIconTransAnim.setDuration(1500);
			firstDownIconTransAnim.setStartDelay(90);
			ObjectAnimator firstDownIconAlphaAnim = ObjectAnimator.ofFloat(this.activity.firstDownIcon, "alpha", new float[]{1.0f, 0.0f});
			firstDownIconAlphaAnim.setDuration(710);
			firstDownIconAlphaAnim.setStartDelay(580);
			ObjectAnimator secondDownIconTransAnim = ObjectAnimator.ofFloat(this.activity.secondDownIcon, "translationY", new float[]{0.0f, (float) BitmapUtils.dpToPx(28)});
			secondDownIconTransAnim.setDuration(1050);
			secondDownIconTransAnim.setStartDelay(210);
			ObjectAnimator secondDownIconAlphaAnim = ObjectAnimator.ofFloat(this.activity.secondDownIcon, "alpha", new float[]{1.0f, 0.0f});
			secondDownIconAlphaAnim.setDuration(480);
			secondDownIconAlphaAnim.setStartDelay(870);
			ObjectAnimator thirdDownIconTransAnim = ObjectAnimator.ofFloat(this.activity.thirdDownIcon, "translationY", new float[]{0.0f, (float) BitmapUtils.dpToPx(28)});
			thirdDownIconTransAnim.setDuration(750);
			thirdDownIconTransAnim.setStartDelay(540);
			ObjectAnimator thirdDownIconAlphaAnim = ObjectAnimator.ofFloat(this.activity.thirdDownIcon, "alpha", new float[]{1.0f, 0.0f});
			thirdDownIconAlphaAnim.setDuration(510);
			thirdDownIconAlphaAnim.setStartDelay(900);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(new Animator[]{firstDownIconTransAnim, firstDownIconAlphaAnim, secondDownIconTransAnim, secondDownIconAlphaAnim, thirdDownIconTransAnim, thirdDownIconAlphaAnim});
			set.start();
		}
		// Set even when the icons did not animate, so a scan result arriving later fills only the
		// up icons.
		this.activity.iconsHidden = true;
	}
}
