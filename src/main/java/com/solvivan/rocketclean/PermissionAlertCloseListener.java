/*
 * Closes the permission alert from its close button, reporting RESULT_CANCELED to the caller and
 * finishing without a transition animation.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.view.View;

final class PermissionAlertCloseListener implements View.OnClickListener {
	final PermissionAlertActivity activity;

	PermissionAlertCloseListener(PermissionAlertActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
