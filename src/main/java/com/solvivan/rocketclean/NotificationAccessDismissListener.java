/*
 * Ends the notification access activity whenever its dialog is dismissed by any path, with the
 * same transition as the cancel button, so the activity does not stay open without its dialog.
 */
package com.solvivan.rocketclean;

import android.content.DialogInterface;

final class NotificationAccessDismissListener implements DialogInterface.OnDismissListener {
  final NotificationAccessActivity activity;

  NotificationAccessDismissListener(NotificationAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    activity.finish();
    activity.overridePendingTransition(R.anim.y, R.anim.y);
  }
}
