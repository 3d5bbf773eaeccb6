/*
 * Runs after the accessibility step of the permission flow. It logs the event and brings the alert
 * back to the top with the same source extra. It then shows the accessibility guide again with the
 * success action, or, when accessibility is on, finishes the alert with RESULT_OK.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;

final class PermissionAlertAccessibilityRunnable implements Runnable {
	final PermissionAlertActivity activity;
	final String fromActivity;
	final Runnable successRunnable;

	PermissionAlertAccessibilityRunnable(PermissionAlertActivity activity, String fromActivity, Runnable successRunnable) {
		this.activity = activity;
		this.fromActivity = fromActivity;
		this.successRunnable = successRunnable;
	}

	@Override
	public final void run() {
		EventTracker.logEventWithParamArray("accessibility_success",
		                                   new String[]{"way", fromActivity});
		// CLEAR_TOP with SINGLE_TOP brings the running alert instance forward instead of stacking
		// a new one, so its onStart refreshes the row states.
		Intent mainIntent = new Intent(activity,
		                               PermissionAlertActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainIntent.putExtra("EXTRA_FROM_ACTIVITY", fromActivity);
		activity.startActivity(mainIntent);

		if (!AccessibilityStateChecker.isEnabled()) {
			PermissionGuideManager.getInstance().showAccessibilityGuide(activity, successRunnable);
		} else {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
