/*
 * Builds the whole dialog in the constructor: a title, a message whose plural form follows
 * lockedCount, and one positive button. The button only dismisses, so the caller's follow-up work
 * goes through the dismiss listener.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * Confirms that app lock is on and how many apps it protects. onDismiss runs when the dialog
 * closes, however it is closed.
 */
public final class AppLockSuccessDialog extends BaseDialog {

    public AppLockSuccessDialog(Context context, List<ApplicationInfo> apps, int lockedCount, final Runnable onDismiss) {
        super(context);
        setTitle(context.getString(R.string.applock_success_title));
        // lockedCount is passed twice, once to pick the plural form and once as the format
        // argument. So 1 gives the singular text, and 3 gives the plural text containing 3.
        setMessage(context.getResources().getQuantityString(R.plurals.applock_success_message, lockedCount, lockedCount));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.applock_success_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onDismiss may be null, in which case closing the dialog does nothing extra.
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
    }
}
