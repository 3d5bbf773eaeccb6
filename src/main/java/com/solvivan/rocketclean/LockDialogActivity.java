/*
 * A transparent activity that shows a rating dialog whose title and tag depend on where it was
 * started. It finishes when the dialog is dismissed.
 */
package com.solvivan.rocketclean;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

public class LockDialogActivity extends LocalizedActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A colour of 0 is fully transparent, so only the dialog shows.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    RateAlertDialog dialog;
    // TextUtils.equals accepts null, so a missing extra takes the "AppLock" branch.
    if (TextUtils.equals(getIntent().getStringExtra("EXTRA_START_FROM"), "EXTRA_VALUE_START_FROM_INTRUDER")) {
      String titleContentString = getString(R.string.adt);
      dialog = new RateAlertDialog(this, titleContentString, "Intruder");
    } else {
      String titleContentString = getString(R.string.ads);
      dialog = new RateAlertDialog(this, titleContentString, "AppLock");
    }
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        finish();
      }
    });
    showDialog(dialog);

    // Marked as shown right after the dialog is handed over, without waiting for any user action.
    AppLockReporter.markShown();
  }
}
