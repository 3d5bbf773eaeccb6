/*
 * Shows a non-cancelable dialog, over the lock screen if needed, asking whether to turn the
 * notification toggle off. onCreate inflates the layout, shows it through the base class and wires
 * its two buttons: one writes the toggle preference as off, the other leaves it unchanged. Both
 * buttons dismiss the dialog, finish without animation and log a topic event. Back presses are
 * swallowed, so those two buttons are the only way out.
 */
package com.bridazo.test.module.notificationtoggle;

import com.solvivan.rocketclean.EventTracker2;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.PreferenceSwitchProvider;

public class NotificationToggleCloseAlertActivity extends LocalizedActivity {
    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_translucent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The translucent status and navigation flags exist only from KitKat on, so older devices
        // skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        StatusBarUtils.setTranslucentStatus(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflating with a null parent means layout parameters on the layout's root are ignored;
        // the dialog supplies its own frame.
        View alertView = LayoutInflater.from(this).inflate(R.layout.bzb_toggle_close_alert, null);
        builder.setView(alertView);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        showDialog(alertDialog);

        alertView.findViewById(R.id.ahq).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The preference is written before the dialog closes, so the toggle is already off
                // when the two events are logged.
                PreferenceSwitchProvider.setNotificationToggleOn(NotificationToggleCloseAlertActivity.this, false);
                dismissDialog();
                finish();
                // Zero resource ids suppress the exit animation of the finish just requested.
                overridePendingTransition(0, 0);
                EventTracker2.logTopicEvent("topic-1520510308201-29", "xy_toggle_closed");
                EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_alert_close_click");
            }
        });
        alertView.findViewById(R.id.ahr).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissDialog();
                finish();
                overridePendingTransition(0, 0);
                EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_alert_cancel_click");
            }
        });
        EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_x_alert_view");
    }
    /**
     * Left empty so the back key neither closes the dialog nor finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }
}
