/*
 * Builds the dialog through BaseDialog.AlertDialogBuilder when ManagedDialog asks for it. Each
 * button gets a fixed wrapper that forwards to the matching listener field, so the fields can be
 * changed at any time before the click.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A title, a message and one or two buttons. A null negative text leaves that button out. The
 * listeners are read at click time, so they may be set after construction.
 */
public final class MessageDialog extends ManagedDialog {
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    /**
     * Package-private and not final. They are read inside the click wrappers, so a null field
     * makes that button's click do nothing.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    public MessageDialog(Activity activity, String title, String message, String positiveText, String negativeText) {
        super(activity);
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public final Dialog createDialog() {
        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialogInterface, which);
                }
            }
        });
        // The negative button is always passed to the builder. What a null text does is up to
        // BaseDialog.AlertDialogBuilder.
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (negativeListener != null) {
                    negativeListener.onClick(dialogInterface, which);
                }
            }
        });
        return builder.create();
    }
}
