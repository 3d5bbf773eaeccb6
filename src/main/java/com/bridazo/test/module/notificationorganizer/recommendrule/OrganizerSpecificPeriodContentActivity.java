/*
 * Shows a full-screen dialog and turns its two buttons into either leaving or jumping into the
 * main screen. The dialog only reports clicks through its listener, and the activity assigns that
 * listener right after showing it. The close button and any dismissal finish the activity with the
 * same transition in both directions. Confirm logs click events tagged with the placement name
 * taken from the launching intent, then opens MainActivity with a jump-to extra and finishes.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;
import com.bridazo.test.main.MainActivity;
import com.solvivan.rocketclean.ActionLogger;
import com.solvivan.rocketclean.Analytics;

public class OrganizerSpecificPeriodContentActivity extends LocalizedActivity {

    static final class PeriodContentDialog extends AlertDialog {

        /**
         * Assigned by the owning activity after the dialog is shown; until then the null checks
         * below make button clicks do nothing.
         */
        private ActionListener listener;

        interface ActionListener {
            void onCloseClicked();
            void onConfirmClicked();
        }

        private PeriodContentDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Keeps an outside tap from dismissing the dialog, which would finish the activity
            // through the dismiss listener.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.bzb_organizer_period_content);

            // (x)
            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });

            // proceed
            findViewById(R.id.wf).setOnClickListener(new View.OnClickListener() {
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
        return R.style.nc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null if the extra is absent; string concatenation then yields
        // "null_NotificationOrganizerSpecificPeriodOrganizer", e.g. placement "Home" gives
        // "Home_NotificationOrganizerSpecificPeriodOrganizer".
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        PeriodContentDialog fullscreenPeriodContentDialog = new PeriodContentDialog(this);
        showDialog(fullscreenPeriodContentDialog);
        fullscreenPeriodContentDialog.listener = new PeriodContentDialog.ActionListener() {
            @Override
            public void onCloseClicked() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }

            @Override
            public void onConfirmClicked() {
                dismissDialog();

                ActionLogger.log(2);

                Analytics.logEvent("External_Content_Clicked",
                        "Placement_Content", placementName + "_NotificationOrganizerSpecificPeriodOrganizer",
                        "Placement_Content_Controller", placementName + "_NotificationOrganizerSpecificPeriodOrganizer_Alert");

                Intent mainIntent = new Intent(AppContext.getContext(), MainActivity.class);
                // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and clears anything
                // above it instead of stacking a new copy; NEW_TASK lets the launch run from a
                // context that is not an activity.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
                mainIntent.putExtra("EXTRA_DONE_SOURCE_RECORD", placementName + "_NotificationOrganizerSpecificPeriodOrganizer");
                AppContext.getContext().startActivity(mainIntent);
                finish();

                EventTracker2.logTopicEvent("topic-1521537475018-75", "alert_click");
            }

        };
        // Ties the activity's lifetime to the dialog: however it is dismissed, the activity
        // finishes, so no blank themed screen is left behind.
        fullscreenPeriodContentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so a dialog still showing when the activity is destroyed is
        // also dismissed.
        dismissDialog();
    }

}
