package com.bridazo.test.module.smartlocker.locker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.bridazo.test.ThemedActivity;
import com.bridazo.test.module.setting.SettingPrefs;
import com.bridazo.test.util.Analytics;
import com.bridazo.test.util.StatusBarUtils;

/**
 * Transparent-host activity whose only content is a non-cancelable dialog offering to enable the
 * charging feature.
 */
public class SmartLockerAlertActivity extends ThemedActivity {
    @Override
    protected final int getThemeResId() {
        return R.style.nj;
    }

    @Override
    public void finish() {
        super.finish();
        // No closing animation, so the activity disappears at the same moment as its dialog.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStyle(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.n4, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(dialogView);
        final Dialog dialog = alert.create();

        // Touching outside or pressing back does not close the dialog. The user must pick one of
        // the two buttons.
        dialog.setCancelable(false);
        showDialog(dialog);

        dialogView.findViewById(R.id.wf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPrefs.setSuperChargeEnabled(SmartLockerAlertActivity.this, true, 4);
                dialog.dismiss();
                SmartLockerAlertActivity.this.finish();
                // finish() does not stop this method, so the click is still logged after the
                // activity closes.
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

        // Logged on every onCreate, so recreating the activity logs the view again.
        Analytics.logEvent("ChargingAlert_Viewed");
    }
    /**
     * Back is swallowed so the activity cannot close without the dialog being answered.
     */
    @Override
    public void onBackPressed() {
    }
}
