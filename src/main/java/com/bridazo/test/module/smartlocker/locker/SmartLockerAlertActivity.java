/*
 * Hosts a single non-cancelable alert dialog on a translucent activity that closes without
 * animation, offering to turn on smart charging. onCreate inflates the dialog layout, shows the
 * dialog, then wires its two buttons; both dismiss the dialog and finish the activity, but only
 * the confirm button enables smart charging and logs a click. Back presses are swallowed, so these
 * buttons are the only way out.
 */
package com.bridazo.test.module.smartlocker.locker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceSwitchProvider;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.StatusBarUtils;

public class SmartLockerAlertActivity extends LocalizedActivity {
    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_translucent;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation so the translucent host vanishes together with
        // its dialog.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.bzb_smart_locker_alert, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView);
        final Dialog dialog = alert.create();

        // With cancelling off and onBackPressed empty, neither an outside touch nor the back key
        // can close the dialog.
        dialog.setCancelable(false);
        showDialog(dialog);

        dialogView.findViewById(R.id.wf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceSwitchProvider.setSmartChargingOn(AppContext.getContext(), true, 4);
                // The dialog is dismissed before finishing so the activity is not torn down with
                // its dialog still attached.
                dialog.dismiss();
                SmartLockerAlertActivity.this.finish();
                Analytics.logEvent("ChargingAlert_Clicked");
            }
        });

        dialogView.findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SmartLockerAlertActivity.this.finish();
            }
        });

        Analytics.logEvent("ChargingAlert_Viewed");
    }
    @Override
    public void onBackPressed() {
    }
}
