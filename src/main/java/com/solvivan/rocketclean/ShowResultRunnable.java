/*
 * Starts the splash animation chain 500 ms after onCreate: the scan and result panels are shown,
 * resultFadeView fades from 0 to 1 over 300 ms starting at 150 ms, and resultPanel then slides
 * down. The slide starts at 450 ms, just as the fade completes, runs 1600 ms over scanPanel height
 * minus resultFadeView height, and hands off to ResultAnimatorListener.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

final class ShowResultRunnable implements Runnable {
	final ScanSplashActivity activity;

	ShowResultRunnable(ScanSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.scanPanel.setVisibility(View.VISIBLE);
		this.activity.resultPanel.setVisibility(View.VISIBLE);
		// Cleared so AppUsageCallback may still fill the down icons until the slide starts.
		this.activity.iconsHidden = false;
		ValueAnimator fadeViewAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
		fadeViewAnimator.setDuration(300);
		fadeViewAnimator.setStartDelay(150);
		fadeViewAnimator.addUpdateListener(new FadeUpdateListener(this.activity));
		fadeViewAnimator.start();
		ValueAnimator panelAnimator = ValueAnimator.ofFloat(new float[]{0.0f, (float) (this.activity.scanPanel.getHeight() - this.activity.resultFadeView.getHeight())});
		panelAnimator.setDuration(1600).setInterpolator(new FastOutSlowInInterpolator());
		panelAnimator.setStartDelay(450);
		panelAnimator.addUpdateListener(new PanelSlideUpdateListener(this.activity));
		panelAnimator.addListener(new ResultAnimatorListener(this.activity));
		panelAnimator.start();
	}
}
