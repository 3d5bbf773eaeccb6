/*
 * Builds an alert holding only an inflated layout and no buttons, so once made non-cancelable it
 * stays until code calls dismiss.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

public final class EngineUpdatingDialog extends ManagedDialog {
    public EngineUpdatingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public final Dialog createDialog() {
        BaseDialog.AlertDialogBuilder alertDialogBuilder = new BaseDialog.AlertDialogBuilder(activity);
        alertDialogBuilder.setView(LayoutInflater.from(activity).inflate(R.layout.n3, null));
        return alertDialogBuilder.create();
    }
}
