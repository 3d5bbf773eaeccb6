package com.solvivan.rocketclean;

import android.content.DialogInterface;

/**
 * Sets the flag before dismissing. The pending check still runs, and onCheckSucceeded reads the
 * flag to skip the engine switch.
 */
final class EngineUpdateChecker$3 implements DialogInterface.OnClickListener {
    final EngineUpdateChecker checker;
    final boolean[] isCheckCanceled;
    final ConfirmDialog dialog;

    EngineUpdateChecker$3(EngineUpdateChecker engineUpdateChecker, boolean[] isCheckCanceled, ConfirmDialog confirmDialog) {
        this.checker = engineUpdateChecker;
        this.isCheckCanceled = isCheckCanceled;
        this.dialog = confirmDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        isCheckCanceled[0] = true;
        dialog.dismiss();
    }
}
