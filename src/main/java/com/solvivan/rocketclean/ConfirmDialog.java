/*
 * Builds an alert that holds an inflated layout and one positive button, and rebuilds it through
 * createDialog on each show call. The button forwards to positiveListener. Callers set that
 * listener after construction and may leave it null, in which case a press runs no extra code.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

public final class ConfirmDialog extends ManagedDialog {
    DialogInterface.OnClickListener positiveListener;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public final Dialog createDialog() {
        BaseDialog.AlertDialogBuilder alertDialogBuilder = new BaseDialog.AlertDialogBuilder(activity);
        alertDialogBuilder.setView(LayoutInflater.from(activity).inflate(R.layout.n4, null));
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.d9), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialogInterface, i);
                }
            }
        });
        BaseDialog alertDialog = alertDialogBuilder.create();
        // Once the dialog is shown, the positive button (-1 is DialogInterface.BUTTON_POSITIVE) is
        // looked up on it and given the theme's primary color.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                ((BaseDialog) dialogInterface).getButton(-1).setTextColor(ThemeColors.getPrimaryColor());
            }
        });
        return alertDialog;
    }
}
