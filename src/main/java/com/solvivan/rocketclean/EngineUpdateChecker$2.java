package com.solvivan.rocketclean;

import android.content.DialogInterface;

/**
 * Retry handler: it closes the message first, then restarts the whole check with a new wait
 * dialog.
 */
public final class EngineUpdateChecker$2 implements DialogInterface.OnClickListener {
    final MessageDialog dialog;
    final EngineUpdateChecker checker;

    public EngineUpdateChecker$2(EngineUpdateChecker engineUpdateChecker, MessageDialog messageDialog) {
        this.checker = engineUpdateChecker;
        this.dialog = messageDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
        EngineUpdateChecker.checkEngineUpdate(this.checker);
    }
}
