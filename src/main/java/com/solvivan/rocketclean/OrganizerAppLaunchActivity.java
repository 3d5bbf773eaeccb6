/*
 * Shows a promotion screen on app launch that leads to the notification organizer. A flashing
 * button opens the organizer and logs a click, a close view finishes without a transition, and
 * each creation records the promotion. onResume forwards to the detail activity once notification
 * access is granted and the authorization flag is set. onNewIntent does the same for an intent
 * carrying the success extra.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class OrganizerAppLaunchActivity extends ToolbarBaseActivity {
    private FlashButton actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ku);
        // Clearing the window background leaves the layout alone to draw the screen.
        getWindow().setBackgroundDrawable(null);
        final TextView titleView = (TextView) findViewById(R.id.wd);
        titleView.setText(R.string.xr);

        final TextView titleView2 = (TextView) findViewById(R.id.a_h);
        titleView2.setText(R.string.xq);

        actionButton = (FlashButton) findViewById(R.id.wf);
        // The flash is limited to 10 repeats and starts as soon as the page is created.
        actionButton.setRepeatCount(10);
        actionButton.startFlash();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizerLauncher.openOrganizer(null, "AppLaunch");
                EventTracker.logEventWithParamArray("Content_Clicked", new String[] {"Placement_Content", "AppLaunch_NotificationOrganizer"});
            }
        });
        findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing zero for both animations suppresses the exit transition, so the page
                // closes at once.
                overridePendingTransition(0, 0);
            }
        });
        // Recorded on every creation, before the user does anything.
        OrganizerLauncher.recordPromotion("AppLaunch");
    }

    @Override
    protected final void applyToolbarColor() {
        // 0xffffffff is opaque white, used for the status bar in place of the base class's toolbar
        // color.
        StatusBarUtils.setStatusBarColor(this, 0xffffffff);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionButton != null) {
            actionButton.running = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent detailIntent = new Intent(this, NotificationOrganizerDetailActivity.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detailIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationAccessChecker.isNotificationAccessGranted(this)
                && AuthorizationFlag.isAuthorized()) {
            final Intent detailIntent = new Intent(this, NotificationOrganizerDetailActivity.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detailIntent);
            finish();
        }
    }
}
