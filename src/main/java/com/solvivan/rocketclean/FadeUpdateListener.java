/*
 * Sets resultFadeView's alpha to the animated value on each frame; ShowResultRunnable uses it to
 * fade the view from 0 to 1 over 300 ms after a 150 ms delay.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ScanSplashActivity activity;

	FadeUpdateListener(ScanSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		this.activity.resultFadeView.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
	}
}
