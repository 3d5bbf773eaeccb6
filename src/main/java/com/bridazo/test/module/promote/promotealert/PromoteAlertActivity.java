package com.bridazo.test.module.promote.promotealert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.d;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.setting.SettingsHelper;
import com.bridazo.test.permission.UsageAccessHelper;
import com.bridazo.test.theme.ThemeHelper;
import com.bridazo.test.util.StatusBarHelper;

/**
 * Hosts one of two alert dialogs chosen by EXTRA_PROMOTE_ALERT_TYPE, and finishes when that dialog
 * is dismissed. For type 1 it can also poll for usage access after the user is sent to grant it.
 */
public class PromoteAlertActivity extends BaseActivity {

    private Dialog dialog;
    Handler handler = new Handler();

    /**
     * Re-checks every 200 ms until access is granted, the activity is finishing, or
     * timeoutRunnable removes it. On success, CLEAR_TOP and SINGLE_TOP bring back the running
     * instance, which receives the success extra in onNewIntent and finishes. NEW_TASK is set
     * because the start uses the application context.
     */
    Runnable permissionPollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!PromoteAlertActivity.this.isFinishing()) {
                if (UsageAccessHelper.hasUsageAccess()) {
                    SettingsHelper.setAutoBoostEnabled(true);
                    Intent intent = new Intent(com.tormerio.app.framework.a_2.a(), PromoteAlertActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_ACCESS_PERMISSION_SUCCESS", true);
                    com.tormerio.app.framework.a_2.a().startActivity(intent);
                    Toast.makeText(com.tormerio.app.framework.a_2.a(), getString(R.string.kh), Toast.LENGTH_LONG).show();
                    // Polling has succeeded, so the pending timeout is dropped.
                    handler.removeCallbacks(timeoutRunnable);
                } else {
                    handler.postDelayed(this, 200L);
                }
            }
        }
    };

    /**
     * Posted 10 s after polling starts, it ends the poll when access was never granted.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!PromoteAlertActivity.this.isFinishing()) {
                handler.removeCallbacks(permissionPollRunnable);
            }
        }
    };


    /**
     * Replaces any dialog already showing. Once the activity is finishing, nothing is shown and
     * false is returned.
     */
    private boolean showDialog(Dialog dialog) {
        if (isFinishing()) {
            return false;
        }
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
        return true;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected final int getLayoutId() {
        ThemeHelper.getInstance();
        return R.style.dm;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        StatusBarHelper.setStatusBarColor(this, android.support.v4.b.a_2.c(this, R.color.go));
        // A missing extra gives -1 and falls to the default, which just finishes.
        int extra = getIntent().getIntExtra("EXTRA_PROMOTE_ALERT_TYPE", -1);
        switch (extra) {
            case 0: {
                d.a_2 builder = new d.a_2(this);
                final View view = LayoutInflater.from(this).inflate(R.layout.br, null);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.lk);
                final Button btn = (Button) view.findViewById(R.id.ll);
                View nextLine = view.findViewById(R.id.lj);
                builder.a(view);
                final android.support.v7.app.d dialog = builder.b();
                // The button handler is bound when the dialog shows, together with the dialog it
                // has to dismiss.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        btn.setOnClickListener(new FeatureAlertClickListener(checkBox, dialog));
                    }
                });
                // Any dismissal, from the button or a back-key cancel, closes the activity, so it
                // never stays open without a dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                // Outside touches are ignored, so only the button or back key closes the alert.
                dialog.setCanceledOnTouchOutside(false);
                showDialog(dialog);
            }
            break;

            case 1: {
                d.a_2 builder = new d.a_2(this);
                final View view = LayoutInflater.from(this).inflate(R.layout.bq, null);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.lh);
                final Button btn = (Button) view.findViewById(R.id.li);
                View nextLine = view.findViewById(R.id.lg);
                builder.a(view);
                final android.support.v7.app.d dialog = builder.b();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        btn.setOnClickListener(new AutoBoostAlertClickListener(PromoteAlertActivity.this, checkBox, dialog));
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                showDialog(dialog);
                com.tormerio.app.analytics.d.a("AutoBooster_Alert_Viewed");
            }
            break;
            default: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing avoids leaking the dialog window. Removing the callbacks stops pending
        // runnables from running against a destroyed activity.
        dismissDialog();
        handler.removeCallbacks(permissionPollRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // This extra is set only by permissionPollRunnable once access has been granted.
            boolean success = intent.getBooleanExtra("EXTRA_ACCESS_PERMISSION_SUCCESS", false);
            if (success) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling only continues while this activity is in the background. Coming back to it
        // cancels both the poll and its timeout.
        handler.removeCallbacks(permissionPollRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }
}
