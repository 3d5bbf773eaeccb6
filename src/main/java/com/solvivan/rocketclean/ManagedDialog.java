/*
 * Holds at most one platform Dialog for an activity. show builds a fresh one through createDialog;
 * unless the activity is finishing, it then closes the held one and shows the new one. If the
 * activity is finishing it returns false and changes nothing. dismiss closes and forgets the held
 * dialog, isShowing only tests whether one is held, and cancelable is remembered for later builds.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;

public abstract class ManagedDialog {
    Activity activity;
    private Dialog dialog;
    private boolean cancelable = true;

    public final boolean isShowing() {
        return dialog != null;
    }

    public abstract Dialog createDialog();

    public ManagedDialog(Activity activity) {
        this.activity = activity;
    }

    public final void makeNonCancelable() {
        this.cancelable = false;
        if (this.dialog != null) {
            this.dialog.setCancelable(false);
        }
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public final boolean show() {
        Dialog dialog2 = createDialog();
        dialog2.setCancelable(this.cancelable);
        if (this.activity.isFinishing()) {
            return false;
        }
        dismiss();
        this.dialog = dialog2;
        this.dialog.show();
        return true;
    }
}
