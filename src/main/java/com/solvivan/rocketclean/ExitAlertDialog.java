/*
 * Builds a two-button alert in its constructor. The negative button leaves and the positive button
 * locks the selected apps; each closes the dialog before it runs its callback.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Asked when leaving the app lock guide without locking: leave, or lock the selected apps now.
 */
public final class ExitAlertDialog extends BaseDialog {

    public ExitAlertDialog(Context context, final Runnable onExit, final Runnable onLock) {
        super(context);
        setTitle(context.getString(R.string.applock_exit_alert_title));
        setMessage(context.getString(R.string.applock_exit_alert_message));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.applock_exit_alert_leave), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed first, so the dialog is already gone when onExit runs, for example if
                // it finishes the activity.
                dialog.dismiss();
                // Either callback may be null; then its button only closes the dialog.
                if (onExit != null) {
                    onExit.run();
                }
            }
        });
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.applock_exit_alert_lock), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onLock != null) {
                    onLock.run();
                }
            }
        });
    }
}
