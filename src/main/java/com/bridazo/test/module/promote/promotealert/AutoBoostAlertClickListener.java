package com.bridazo.test.module.promote.promotealert;

import android.app.Dialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.bridazo.test.module.setting.SettingsHelper;
import com.bridazo.test.permission.AppLifecycleTracker;
import com.bridazo.test.permission.UsageAccessHelper;

final class AutoBoostAlertClickListener implements View.OnClickListener {
    private final PromoteAlertActivity activity;
    private final AppCompatCheckBox checkBox;
    private final Dialog dialog;

    AutoBoostAlertClickListener(PromoteAlertActivity activity, AppCompatCheckBox checkBox, Dialog dialog) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        com.tormerio.app.analytics.d.a("AutoBooster_Alert_Clicked");
        if (checkBox.isChecked()) {
            // If access is already granted, auto-boost is enabled and confirmed at once. Otherwise
            // access is requested and the dialog stays open while the activity polls.
            if (UsageAccessHelper.hasUsageAccess()) {
                SettingsHelper.setAutoBoostEnabled(true);
                dialog.dismiss();
                Toast.makeText(com.tormerio.app.framework.a_2.a(), activity.getString(R.string.kh), Toast.LENGTH_LONG).show();
            } else {
                UsageAccessHelper.requestUsageAccess(activity);
                AppLifecycleTracker.showGuide(com.tormerio.app.framework.a_2.a(), activity.getString(R.string.kg, activity.getString(R.string.cg)));
                // poll for the permission, give up after the timeout
                activity.handler.removeCallbacks(activity.permissionPollRunnable);
                // Both are cleared first so repeated clicks never stack extra polls or timeouts.
                activity.handler.removeCallbacks(activity.timeoutRunnable);
                activity.handler.postDelayed(activity.permissionPollRunnable, 200L);
                // 10 * 1000 ms is 10 s, or about 50 checks at 200 ms each.
                activity.handler.postDelayed(activity.timeoutRunnable, 10L * 1000L);
            }
        } else {
            // An unticked box closes the alert without changing the auto-boost setting.
            dialog.dismiss();
        }
    }
}
