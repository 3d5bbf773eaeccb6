/*
 * Completes the permission flow. It logs the success event and brings the existing alert back to
 * the top with its source extra. It then reports RESULT_OK and finishes the alert with no
 * transition animation.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;

final class PermissionAlertSuccessRunnable implements Runnable {
	final PermissionAlertActivity activity;
	final String fromActivity;

	PermissionAlertSuccessRunnable(PermissionAlertActivity activity, String fromActivity) {
		this.activity = activity;
		this.fromActivity = fromActivity;
	}

	@Override
	public final void run() {
		EventTracker.logEventWithParamArray("float_success",
		                                   new String[]{"way", fromActivity});
		Intent mainIntent = new Intent(activity,
		                               PermissionAlertActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainIntent.putExtra("EXTRA_FROM_ACTIVITY", fromActivity);
		activity.startActivity(mainIntent);
		// The result is set before finish so that the caller receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}
