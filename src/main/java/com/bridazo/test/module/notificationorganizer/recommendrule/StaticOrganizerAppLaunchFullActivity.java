/*
 * Shows a static app-launch promotion page with fixed texts and a flashing button, and records the
 * promotion each time onCreate runs. A button click only records and logs the click, while the
 * close view finishes the page without a transition animation. onResume and onNewIntent forward to
 * OrganizerBlockedActivity under the same conditions as the done-page activity.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AuthorizationFlag;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.solvivan.rocketclean.OrganizerClickTracker;
import com.solvivan.rocketclean.OrganizerLauncher;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.view.FlashButton;

public class StaticOrganizerAppLaunchFullActivity extends ToolbarBaseActivity {
    private FlashButton flashButton;

    @Override
    protected final void applyToolbarColor() {
        StatusBarUtils.setStatusBarColor(this, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kq);
        getWindow().setBackgroundDrawable(null);
        ((TextView) findViewById(R.id.wd)).setText(R.string.xe);
        ((TextView) findViewById(R.id.a_0)).setText(R.string.xd);
        flashButton = (FlashButton) findViewById(R.id.wf);
        // The flash repeats 10 times. onDestroy stops it by clearing the button's running field.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The click only records and logs the event; it neither navigates nor finishes the
                // page.
                OrganizerClickTracker.recordClick("AppLaunch");
                Analytics.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_NotificationOrganizer");
            }
        });
        findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
                // Passing 0, 0 suppresses the exit animation, so the page disappears immediately.
                overridePendingTransition(0, 0);
            }
        });
        OrganizerLauncher.recordPromotion("AppLaunch");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            flashButton.running = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The literal matches the extra key that the done-page activity sets on its relaunch
        // intent.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent intent2 = new Intent(this, OrganizerBlockedActivity.class);
            intent2.addFlags(872415232);
            startActivity(intent2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page redirects and finishes only when notification access is granted and the
        // authorization flag is set; otherwise it stays open.
        if (NotificationAccessChecker.isNotificationAccessGranted(this)) {
            if (AuthorizationFlag.isAuthorized()) {
                Intent intent = new Intent(this, OrganizerBlockedActivity.class);
                intent.addFlags(872415232);
                startActivity(intent);
                finish();
            }
        }

    }
}
