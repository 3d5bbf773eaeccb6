/*
 * Shows an alert asking the user to enable the notification organizer, and on confirm either opens
 * the main screen at once or sends the user to the system notification-listener settings. If
 * access is missing, a static Handler checks it every second and stops after two minutes; when
 * access appears it opens MainActivity, sets the authorization flag and logs the activation events
 * the direct path also logs. The settingsOpened field links the settings trip to the activity
 * lifecycle: on the next resume the activity finishes. Close and dismissal finish the activity as
 * in the plain content variant.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AuthorizationFlag;
import com.solvivan.rocketclean.LocalizedActivity;
import com.bridazo.test.main.MainActivity;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.LocaleUtils;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.bridazo.test.view.FlashButton;

import java.util.Locale;

public class OrganizerSpecificPeriodContentAlertOnlyActivity extends LocalizedActivity {

    static final class AlertOnlyDialog extends AlertDialog {

        private OrganizerSpecificPeriodContentAlertOnlyActivity.AlertOnlyDialog.ActionListener listener;

        interface ActionListener {
            void onCloseClicked();
            void onConfirmClicked();
        }

        private AlertOnlyDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bzb_organizer_period_alert, null);
            // The illustration is set in code on the inflated view before it becomes the content
            // view.
            AppCompatImageView icon = (AppCompatImageView) contentView.findViewById(R.id.wc);
            icon.setImageResource(R.drawable.bzb_organizer_illustration);
            setContentView(contentView);
            setCanceledOnTouchOutside(false);

            // (x)
            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });

            FlashButton flashButton = (FlashButton) findViewById(R.id.wf);
            // Compares country codes only: a locale of en_US gives "US" and selects string px,
            // while en_GB gives "GB" and any other country selects xs.
            if (TextUtils.equals(LocaleUtils.getCurrentLocale().getCountry(), Locale.US.getCountry())) {
                flashButton.setText(AppContext.getContext().getString(R.string.px));
            } else {
                flashButton.setText(AppContext.getContext().getString(R.string.xs));
            }
            // proceed
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirmClicked();
                    }
                }
            });
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_translucent;
    }

    /**
     * Raised before settings is launched so that onResume finishes this activity when the user
     * returns.
     */
    boolean settingsOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OrganizerSpecificPeriodContentAlertOnlyActivity.AlertOnlyDialog fullscreenPeriodContentDialog = new OrganizerSpecificPeriodContentAlertOnlyActivity.AlertOnlyDialog(this);
        showDialog(fullscreenPeriodContentDialog);
        fullscreenPeriodContentDialog.listener = new OrganizerSpecificPeriodContentAlertOnlyActivity.AlertOnlyDialog.ActionListener() {

            @Override
            public void onCloseClicked() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }

            @Override
            public void onConfirmClicked() {
                Analytics.logEvent("External_Content_Clicked",
                        "Placement_Content", "UserPresent_NotificationOrganizerSpecificPeriodOrganizer",
                        "Placement_Content_Controller", "UserPresent_NotificationOrganizerSpecificPeriodOrganizer_Alert");

                EventTracker2.logEvent("organizeralert_click");

                // Direct path: access is already granted, so no polling is started and the
                // activity finishes immediately after launching MainActivity.
                if (NotificationAccessChecker.isNotificationAccessGranted(OrganizerSpecificPeriodContentAlertOnlyActivity.this)) {
                    Intent mainIntent = new Intent(AppContext.getContext(), MainActivity.class);
                    mainIntent.putExtra("ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY", "ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY");
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    AuthorizationFlag.setAuthorized(true);
                    finish();

                    EventTracker2.logEvent("organizeralert_activation");
                    EventTracker2.logEvent("organizerall_activation");
                    Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "TimeAlert");
                    EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                    EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");

                } else {
                    settingsOpened = true;
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        // NO_HISTORY keeps the settings screen out of the back stack once the user
                        // leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "TimeAlert");
                    } catch (Exception ignored) {
                    }
                    // Clearing both pending messages first means repeated confirm clicks restart a
                    // single poll chain and a single timeout rather than stacking several.
                    pollHandler.removeMessages(POLL_FOR_NOTIFICATION_LISTENER_SERVICE_AVAILABLE);
                    pollHandler.removeMessages(POLL_FOR_NOTIFICATION_LISTENER_SETTINGS_TIMEOUT);
                    // First check after 1000 ms; the timeout fires after 2 * 60 * 1000 = 120000
                    // ms, allowing roughly 120 checks.
                    pollHandler.sendEmptyMessageDelayed(POLL_FOR_NOTIFICATION_LISTENER_SERVICE_AVAILABLE, 1000);
                    pollHandler.sendEmptyMessageDelayed(POLL_FOR_NOTIFICATION_LISTENER_SETTINGS_TIMEOUT, 2 * 60 * 1000);
                }
            }

        };
        fullscreenPeriodContentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });
    }

    // Polls until notification access is granted, then opens the main screen
    static Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Uses the application-level context because the activity that started polling has
                // usually finished by the time access is granted.
                case POLL_FOR_NOTIFICATION_LISTENER_SERVICE_AVAILABLE:
                    if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                        intent.putExtra("ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY", "ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                        AuthorizationFlag.setAuthorized(true);

                        EventTracker2.logEvent("organizeralert_activation");
                        EventTracker2.logEvent("organizerall_activation");
                        Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "TimeAlert");
                        EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                        EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");

                        // Clears every pending message, including the timeout, so a successful
                        // check ends polling for good.
                        pollHandler.removeCallbacksAndMessages(null);
                    } else {
                        // Each failed check schedules exactly one next check, so there is one
                        // outstanding poll message at a time.
                        sendEmptyMessageDelayed(POLL_FOR_NOTIFICATION_LISTENER_SERVICE_AVAILABLE, 1000);
                    }
                    break;

                // Removing the next scheduled check ends the chain; no MainActivity launch happens
                // after this if access was never granted.
                case POLL_FOR_NOTIFICATION_LISTENER_SETTINGS_TIMEOUT:
                    removeMessages(POLL_FOR_NOTIFICATION_LISTENER_SERVICE_AVAILABLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes shared by onConfirmClicked and pollHandler; the handler ignores any other
     * value.
     */
    static final int POLL_FOR_NOTIFICATION_LISTENER_SERVICE_AVAILABLE = 100;
    static final int POLL_FOR_NOTIFICATION_LISTENER_SETTINGS_TIMEOUT = 101;

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on first display, when the flag is still false, so only a return
        // after settings was opened closes the activity.
        if (settingsOpened) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
