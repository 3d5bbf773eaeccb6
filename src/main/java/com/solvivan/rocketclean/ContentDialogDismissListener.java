/*
 * Ends the content dialog activity whenever its dialog is dismissed by any path, with the same
 * transition as the cancel button, so the activity does not stay open without its dialog.
 */
package com.solvivan.rocketclean;

import android.content.DialogInterface;

final class ContentDialogDismissListener implements DialogInterface.OnDismissListener {
  final ExternalContentDialogActivity activity;

  ContentDialogDismissListener(ExternalContentDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    activity.finish();
    activity.overridePendingTransition(R.anim.y, R.anim.y);
  }
}
