/*
 * Moves resultPanel down to the animated value on each frame; ShowResultRunnable and the replay in
 * CleanPanelAnimatorListener both animate it from 0 to scanPanel height minus resultFadeView
 * height.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

final class PanelSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ScanSplashActivity activity;

	PanelSlideUpdateListener(ScanSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		this.activity.resultPanel.setTranslationY(((Float) animation.getAnimatedValue()).floatValue());
	}
}
