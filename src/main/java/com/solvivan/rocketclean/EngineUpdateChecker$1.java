package com.solvivan.rocketclean;

import android.content.DialogInterface;

/**
 * Button handler that only closes its message dialog.
 */
public final class EngineUpdateChecker$1 implements DialogInterface.OnClickListener {
    final EngineUpdateChecker checker;
    final MessageDialog dialog;

    public EngineUpdateChecker$1(EngineUpdateChecker engineUpdateChecker, MessageDialog messageDialog) {
        this.checker = engineUpdateChecker;
        this.dialog = messageDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
