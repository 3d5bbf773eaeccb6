/*
 * Moves cleanContent vertically to the animated value on each frame of the clean panel animator
 * that ResultAnimatorListener starts, which runs from 0 to a negative offset; the animated value
 * must be a Float.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

final class CleanPanelUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ScanSplashActivity activity;

	CleanPanelUpdateListener(ScanSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		this.activity.cleanContent.setTranslationY(((Float) animation.getAnimatedValue()).floatValue());
	}
}
