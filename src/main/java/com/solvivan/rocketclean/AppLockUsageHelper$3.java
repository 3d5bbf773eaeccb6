package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the usage access dialog closes the dialog and the screen behind it, since app lock
 * cannot work without the access.
 */
public final class AppLockUsageHelper$3 implements DialogInterface.OnKeyListener {
    final AppLockUsageHelper helper;
    final Activity activity;

    public AppLockUsageHelper$3(AppLockUsageHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
        }
        return true;
    }
}
