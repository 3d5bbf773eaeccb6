/*
 * Handles the action button of the auto-boost alert. With the box unticked it only closes the
 * dialog. With the box ticked and usage access already granted, it turns auto boost on, closes the
 * dialog and shows a toast. Without access, it opens the usage-access settings, shows a guide
 * overlay and starts the activity's permission poll and timeout on the activity's handler.
 */
package com.bridazo.test.module.promote.promotealert;

import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AppContext;
import android.app.Dialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.bridazo.test.module.setting.SettingsHelper;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.AppLockUsageHelper;
import com.solvivan.rocketclean.PermissionChecker;

final class AutoBoostAlertClickListener implements View.OnClickListener {
    /**
     * The activity supplies the handler and both runnables this listener schedules, so they share
     * one queue with the activity's own cancels.
     */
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
        EventTracker.logEvent("AutoBooster_Alert_Clicked");
        if (checkBox.isChecked()) {
            if (PermissionChecker.hasUsageAccess()) {
                SettingsHelper.setAutoBoostEnabled(true);
                dialog.dismiss();
                Toast.makeText(AppContext.getContext(), activity.getString(R.string.kh), Toast.LENGTH_LONG).show();
            } else {
                AppLockUsageHelper.openUsageAccessSettings(activity);
                GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), activity.getString(R.string.kg, activity.getString(R.string.cg)), 1001);
                // poll for the permission, give up after the timeout
                activity.handler.removeCallbacks(activity.permissionPollRunnable);
                // Removing both before posting means a second tap restarts the 200 ms poll and the
                // 10 000 ms timeout instead of stacking extra copies.
                activity.handler.removeCallbacks(activity.timeoutRunnable);
                activity.handler.postDelayed(activity.permissionPollRunnable, 200L);
                activity.handler.postDelayed(activity.timeoutRunnable, 10L * 1000L);
            }
        } else {
            dialog.dismiss();
        }
    }
}
