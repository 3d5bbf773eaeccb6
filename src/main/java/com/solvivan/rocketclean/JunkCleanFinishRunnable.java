/*
 * Animates the scan screen's progress bar and junk-size readout toward a new target and, once a
 * step reaches full progress, moves on to the next screen. The scan listener posts it on the
 * activity's UI handler. Each run cancels the progress and size animators stored on the activity,
 * builds new ones from the activity's current progress and displayed size, and plays them
 * together. Both animators write back into those activity fields, so the next run starts where
 * this one stopped. On a final step, the end of the progress animation checks the target size to
 * choose between the done screen and the result list.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;

final class JunkCleanFinishRunnable implements Runnable {
	final JunkCleanScanActivity activity;
	/**
	 * Fraction of the scan done, from 0 to 1; the listener divides the scan's percentage by 100
	 * before passing it here.
	 */
	final float targetProgress;

	JunkCleanFinishRunnable(JunkCleanScanActivity activity, float targetProgress) {
		this.activity = activity;
		this.targetProgress = targetProgress;
	}

	@Override
	public final void run() {
		// A target of 1 or more marks the final step, and only then is the end listener that
		// leaves this screen attached.
		boolean eventFinish = targetProgress >= 1.0f;

		// A final step runs for the remaining share of 1500 ms, so a bar already at 0.6 finishes
		// in (1 - 0.6) * 1500 = 600 ms; every other step takes the full 1500 ms.
		long animTime = eventFinish ? (long) ((1.0f - activity.progress) * 1500f) : 1500;

		// Listeners are removed before cancel because cancel also fires onAnimationEnd, which
		// would otherwise run an earlier final step's screen change.
		if (activity.progressAnimator != null) {
			activity.progressAnimator.removeAllUpdateListeners();
			activity.progressAnimator.removeAllListeners();
			activity.progressAnimator.cancel();
		}
		// Starting from the live progress value keeps the bar continuous when a new target
		// interrupts a running animation.
		activity.progressAnimator = ValueAnimator.ofFloat(activity.progress, targetProgress);
		activity.progressAnimator.setInterpolator(new LinearInterpolator());
		activity.progressAnimator.setDuration(animTime)
		                         .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			                         @Override
			                         public void onAnimationUpdate(final ValueAnimator animation) {
				                         activity.progress = (float) animation.getAnimatedValue();
				                         // The bar takes a percentage, so the 0-to-1 fraction is
				                         // scaled by 100.
				                         activity.progressBar
						                         .setCurrentProgress(activity.progress * 100f);
			                         }
		                         });

		// The size animator is given no end listener here, so only its update listeners are
		// removed before cancel.
		if (activity.sizeAnimator != null) {
			activity.sizeAnimator.removeAllUpdateListeners();
			activity.sizeAnimator.cancel();
		}
		// Animates from the figure on screen toward the latest total that the listener stored in
		// targetSize.
		activity.sizeAnimator =
				ValueAnimator.ofFloat(activity.displayedSize, activity.targetSize);
		activity.sizeAnimator.setInterpolator(new LinearInterpolator());
		activity.sizeAnimator.setDuration(animTime)
		                     .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			                     @Override
			                     public void onAnimationUpdate(final ValueAnimator animation) {
				                     // The animated float is truncated to a long, and
				                     // FormattedSize splits it into separate number and unit
				                     // texts.
				                     activity.displayedSize =
						                     (long) ((float) animation.getAnimatedValue());
				                     FormattedSize junkSizeText =
						                     new FormattedSize(activity.displayedSize);
				                     activity.sizeNumberView.setText(junkSizeText.value);
				                     activity.sizeUnitView.setText(junkSizeText.unit);
			                     }
		                     });

		AnimatorSet set = new AnimatorSet();
		if (eventFinish) {
			// The end listener goes on the progress animator, which has the same duration and
			// start as the size animator, so the size readout has also reached its target when it
			// fires.
			activity.progressAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// A zero total records the clean and opens the done screen. Any other total
					// fades out the scan views and opens the result list.
					if (activity.targetSize == 0) {
						JunkCleanStore.incrementCleanCount();
						JunkCleanStore.setCleanValidInCurrentSession(true);
						JunkCleanStore.setRealCleanInCurrentSession(true);
						JunkCleanStore.setLastCleanJunkSize(activity.targetSize);
						JunkCleanStore.saveRealCleanTime();
						// The done screen opens only while the activity is between onStart and
						// onStop, but the scan is stopped and the activity finished either way.
						if (activity.resumed) {
							activity.startActivity(new Intent(activity,
							                                  JunkCleanDoneActivity.class)
									                       .putExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY",
									                                 true));
							activity.overridePendingTransition(R.anim.y,
							                                   R.anim.y);
						}
						activity.stopScanning();
						activity.finish();
					} else {
						// Fades the rocket from 0.4 to 0 over 200 ms, and the update listener
						// copies the same alpha to the status text and the progress bar.
						ObjectAnimator animator =
								ObjectAnimator.ofFloat(activity.rocketView, "alpha", 0.4f, 0.0f);
						animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								activity.statusTextView.setAlpha((float) animation.getAnimatedValue());
								activity.progressBar
										.setAlpha((float) animation.getAnimatedValue());
							}
						});

						animator.setDuration(200).addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// After the fade, the views are hidden, the rocket's orbit is
								// cancelled and the label ticker's message 1000 is removed before
								// leaving.
								activity.statusTextView.setVisibility(View.GONE);
								activity.progressBar.setVisibility(View.GONE);
								activity.rocketView.setVisibility(View.GONE);
								activity.scanAnimator.cancel();
								activity.messageHandler.removeMessages(1000);
								if (activity.resumed) {
									activity.startActivity(new Intent(activity,
									                                  JunkResultActivity.class));
								}
								activity.finish();
								// Passing 0, 0 turns off the transition animation for this finish.
								activity.overridePendingTransition(0, 0);
							}
						});
						animator.start();
					}
				}
			});
		}

		// playTogether starts both animators at once, so the bar and the size readout reach their
		// targets together.
		set.playTogether(activity.sizeAnimator, activity.progressAnimator);
		set.start();
	}
}
