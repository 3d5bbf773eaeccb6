/*
 * Dismisses the dialog on any click, whatever button was pressed; ResetMethodActivity uses it as
 * the negative button of its reset dialog.
 */
package com.solvivan.rocketclean;

import android.content.DialogInterface;

final class NegativeDismissListener implements DialogInterface.OnClickListener {
    private final ResetMethodActivity activity;
    NegativeDismissListener(ResetMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
