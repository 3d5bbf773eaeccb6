/*
 * Translucent host for one promotional dialog, chosen by EXTRA_PROMOTE_ALERT_TYPE: 0 shows a
 * smart-charging prompt, 1 an auto-boost prompt, and any other value finishes at once. Dismissing
 * either dialog finishes the activity. For auto boost without usage access,
 * AutoBoostAlertClickListener posts permissionPollRunnable and timeoutRunnable on handler. When
 * the poll sees access granted, it relaunches this activity with a success extra, and onNewIntent
 * turns that extra into finish. onResume and onDestroy cancel both runnables.
 */
package com.bridazo.test.module.promote.promotealert;

import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AppContext;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.bridazo.test.module.setting.SettingsHelper;
import com.solvivan.rocketclean.AppLockUsageHelper;
import com.solvivan.rocketclean.PermissionChecker;
import com.solvivan.rocketclean.StatusBarUtils;

public class PromoteAlertActivity extends ToolbarBaseActivity {

    private Dialog dialog;
    /**
     * Package-private so AutoBoostAlertClickListener can post on it. It is bound to the looper of
     * the thread that creates the activity.
     */
    Handler handler = new Handler();

    /**
     * Each run checks usage access once and reposts itself 200 ms later until access appears. With
     * the 10 000 ms timeout, that gives about 50 checks at most. On success it cancels the timeout
     * and does not repost.
     */
    Runnable permissionPollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!PromoteAlertActivity.this.isFinishing()) {
                if (PermissionChecker.hasUsageAccess()) {
                    SettingsHelper.setAutoBoostEnabled(true);
                    Intent intent = new Intent(AppContext.getContext(), PromoteAlertActivity.class);
                    // NEW_TASK is needed because the start goes through the application context.
                    // SINGLE_TOP with CLEAR_TOP lets an instance already on top receive the intent
                    // in onNewIntent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_ACCESS_PERMISSION_SUCCESS", true);
                    AppContext.getContext().startActivity(intent);
                    Toast.makeText(AppContext.getContext(), getString(R.string.kh), Toast.LENGTH_LONG).show();
                    handler.removeCallbacks(timeoutRunnable);
                } else {
                    handler.postDelayed(this, 200L);
                }
            }
        }
    };

    /**
     * Ends the poll when the timeout fires, provided the activity is not already finishing.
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
     * Refuses while finishing and dismisses any earlier dialog, so the field only ever holds the
     * one being shown.
     */
    private boolean showAlertDialog(Dialog dialog) {
        if (isFinishing()) {
            return false;
        }
        dismissAlertDialog();
        this.dialog = dialog;
        this.dialog.show();
        return true;
    }

    private void dismissAlertDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_translucent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_promote_alert);
        StatusBarUtils.setStatusBarColor(this, android.support.v4.content.ContextCompat.getColor(this, R.color.go));
        int extra = getIntent().getIntExtra("EXTRA_PROMOTE_ALERT_TYPE", -1);
        switch (extra) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View view = LayoutInflater.from(this).inflate(R.layout.bzb_promote_alert_charging, null);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.lk);
                final Button btn = (Button) view.findViewById(R.id.ll);
                View nextLine = view.findViewById(R.id.lj);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                // The click listener is attached once the dialog is shown, and it gets the dialog
                // so it can dismiss it.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        btn.setOnClickListener(new FeatureAlertClickListener(checkBox, dialog));
                    }
                });
                // Any dismissal, whether from the button, the listener or a back-key cancel, ends
                // the activity.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                // Outside touches are ignored, so the dialog closes only through its button or a
                // cancel.
                dialog.setCanceledOnTouchOutside(false);
                showAlertDialog(dialog);
            }
            break;

            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View view = LayoutInflater.from(this).inflate(R.layout.bzb_promote_alert_auto_boost, null);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.lh);
                final Button btn = (Button) view.findViewById(R.id.li);
                View nextLine = view.findViewById(R.id.lg);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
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
                showAlertDialog(dialog);
                EventTracker.logEvent("AutoBooster_Alert_Viewed");
            }
            break;
            default: {
                // Reached for a missing extra (-1) or an unknown type, leaving nothing to show.
                finish();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window, and removing both runnables
        // stops a pending poll from running after destroy.
        dismissAlertDialog();
        handler.removeCallbacks(permissionPollRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only permissionPollRunnable sets this extra, after it has already turned auto boost
            // on.
            boolean success = intent.getBooleanExtra("EXTRA_ACCESS_PERMISSION_SUCCESS", false);
            if (success) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground, for example from the settings screen, cancels any pending
        // poll and timeout.
        handler.removeCallbacks(permissionPollRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }
}
