package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Button of the usage access dialog: closes the dialog, opens the settings and runs the caller's
 * follow-up.
 */
public final class AppLockUsageHelper$2 implements View.OnClickListener {
    final AppLockUsageHelper helper;
    final Dialog dialog;
    final Activity activity;
    final Runnable afterRequest;

    public AppLockUsageHelper$2(AppLockUsageHelper helper, Dialog dialog, Activity activity, Runnable afterRequest) {
        this.helper = helper;
        this.dialog = dialog;
        this.activity = activity;
        this.afterRequest = afterRequest;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AppLockUsageHelper.openUsageAccessSettings(activity);
        if (afterRequest != null) {
            afterRequest.run();
        }
    }
}
