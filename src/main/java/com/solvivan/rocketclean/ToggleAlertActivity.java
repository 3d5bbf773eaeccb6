/*
 * Shows a non-cancelable dialog, also over the lock screen, offering to turn the notification
 * toggle off. One button switches the toggle off and closes; the other only closes. Both log
 * events before finishing without a transition animation.
 */
package com.solvivan.rocketclean;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class ToggleAlertActivity extends LocalizedActivity {
    @Override
    protected final int getActivityThemeResId() {
        return R.style.np;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppContext.topicEnabled) {
            RemoteConfig.getBoolean("topic-1521537724797-76", "switch", false);
        }
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            // translucent status bar and navigation bar
            window.addFlags(67108864);
            window.addFlags(134217728);
        }
        // show when locked
        window.addFlags(524288);
        StatusBarUtils.setTranslucentStatus(this);
        View customView = LayoutInflater.from(this).inflate(R.layout.k8, null);
        customView.findViewById(R.id.ai9).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Turns the toggle switch off before closing, then logs both an off event and a
                // close event.
                PreferenceSwitchProvider.setNotificationToggleOn(ToggleAlertActivity.this, false);
                ToggleAlertActivity.this.dismissDialog();
                ToggleAlertActivity.this.finish();
                ToggleAlertActivity.this.overridePendingTransition(0, 0);
                EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_alert_close_click");
                EventTracker.logEvent2("Toggle_Off");
                EventTracker.logEvent2("Toggle_Alert_Closed");
            }
        });
        customView.findViewById(R.id.ai_).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Leaves the switch as it is.
                ToggleAlertActivity.this.dismissDialog();
                ToggleAlertActivity.this.finish();
                ToggleAlertActivity.this.overridePendingTransition(0, 0);
                EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_alert_cancel_click");
                EventTracker.logEvent2("Toggle_Alert_Canceled");
            }
        });
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(customView);
        // With cancel disabled and onBackPressed empty, the dialog can be left only through its
        // two buttons.
        dialogBuilder.setCancelable(false);
        Dialog dialog = dialogBuilder.create();
        showDialog(dialog);
        // View events are logged on each onCreate, so a recreated activity logs them again.
        EventTracker2.logTopicEvent("topic-1521537724797-76", "toggle_x_alert_view");
        EventTracker.logEvent2("Toggle_Close_Alert_Viewed");
    }

    /**
     * Left empty so Back does not finish the activity while the dialog is shown.
     */
    @Override
    public void onBackPressed() {
    }
}
