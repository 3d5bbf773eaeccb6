/*
 * Runs once the usage access step is handled. It logs the event and brings the alert back to the
 * top with its source extra. With accessibility off, it shows the accessibility guide only when
 * the source is AppManagerCache and otherwise does nothing more; with accessibility on, it
 * finishes the alert with RESULT_OK.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;

final class PermissionAlertUsageRunnable implements Runnable {
	final PermissionAlertActivity activity;
	final String fromActivity;
	final Runnable accessibilityRunnable;
	final Runnable successRunnable;

	PermissionAlertUsageRunnable(PermissionAlertActivity activity, String fromActivity, Runnable accessibilityRunnable, Runnable successRunnable) {
		this.activity = activity;
		this.fromActivity = fromActivity;
		this.accessibilityRunnable = accessibilityRunnable;
		this.successRunnable = successRunnable;
	}

	@Override
	public final void run() {
		EventTracker.logEventWithParamArray("usage_success",
		                                   new String[]{"way", fromActivity});
		// CLEAR_TOP with SINGLE_TOP brings the running alert forward instead of adding a new
		// instance.
		Intent mainIntent = new Intent(activity,
		                               PermissionAlertActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainIntent.putExtra("EXTRA_FROM_ACTIVITY", fromActivity);
		activity.startActivity(mainIntent);
		if(!AccessibilityStateChecker.isEnabled()) {
			if (fromActivity.equals("AppManagerCache")) {
				AccessibilityGuideLauncher.getInstance().showAccessibilityGuide(activity, accessibilityRunnable,
				                                                             activity.getString(R.string.adb, activity.getString(R.string.cg)), "");
			}
		}else if (!AccessibilityStateChecker.isEnabled()) {
			PermissionGuideManager.getInstance().showAccessibilityGuide(activity,
			                                                            successRunnable);
		} else {
			// RESULT_OK is set before finish so that the caller sees it.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
