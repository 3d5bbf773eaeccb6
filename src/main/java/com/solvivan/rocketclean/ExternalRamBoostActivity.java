/*
 * Shows a RAM-usage dialog over this activity, using the used-RAM percentage and placement name
 * from the launching intent. It follows the same flow as the memory boost screen. Close dismisses
 * and finishes. Boost logs the click with RamBoost placement suffixes and opens MainActivity on
 * the memory screen. Any dismissal finishes the activity, and onDestroy dismisses the dialog.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

public class ExternalRamBoostActivity extends ToolbarBaseActivity {

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, so the dialog would then show 0 percent.
        int ramUsedPercent = getIntent().getIntExtra("EXTERNAL_CONTENT_RAM_USED_PERCENT", 0);
        final String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final RamBoostDialog dialog = new RamBoostDialog(ExternalRamBoostActivity.this, ramUsedPercent);
        showDialog(dialog);
        // Set after showDialog; the dialog's click handlers check it for null at click time.
        dialog.listener = new RamBoostDialog.ActionListener() {
            @Override
            public final void onCloseClicked() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }

            @Override
            public final void onBoostClicked() {
                dismissDialog();
                ActionLogger.log(2);
                // Uses the same event name as the memory boost screen; only the RamBoost suffix
                // tells the two apart in the logs.
                EventTracker.logEventWithFlagAndParams("External_Content_Clicked", true,
                        new String[]{"Placement_Content", placement + "_BoostExternalUserPresentRamBoost",
                        "Placement_Content_Controller", placement + "_BoostExternalUserPresentRamBoost_Alert"});
                Intent intent = new Intent(ExternalRamBoostActivity.this,
                        MainActivity.class);
                // Reuses an existing MainActivity when one is in the task instead of opening a
                // second one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Boost leads to the same memory screen that the notification from
                // ExternalRamBoostNotifier opens.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_BoostExternalUserPresentRamBoost");
                startActivity(intent);
                finish();
            }
        };
        // Finishes on any dismissal, including back, so the transparent host never outlives its
        // dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the activity.
        dismissDialog();
    }

    /**
     * Fills the shared dialog layout with a RAM percentage; outside touches do not dismiss it, so
     * only the two buttons or back close it.
     */
    static final class RamBoostDialog extends BaseDialog {
        private Context context;

        private int memoryPercent;

        private ActionListener listener;

        protected RamBoostDialog(final Context context, int memoryPercent) {
            super(context);
            this.context = context;
            this.memoryPercent = memoryPercent;
        }

        @Override
        protected final void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.g0);
            setCanceledOnTouchOutside(false);

            RobotoMediumTextView primaryText = (RobotoMediumTextView) findViewById(R.id.a6w);
            // Uses the same format string as the RAM notification, so the dialog and the push word
            // the percentage the same way; 82 yields that text with 82 filled in.
            primaryText.setText(String.format(context.getString(R.string.sl), memoryPercent));

            TextView secondaryText = (TextView) findViewById(R.id.a6x);
            secondaryText.setText(context.getString(R.string.sk));

            // Hidden here because this dialog does not use that part of the shared layout.
            findViewById(R.id.a6y).setVisibility(View.GONE);

            AppCompatImageView iconView = (AppCompatImageView) findViewById(R.id.c3);
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.r4));

            RobotoMediumButton okButton = (RobotoMediumButton) findViewById(R.id.a0s);
            okButton.setText(context.getString(R.string.wo));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (listener != null) {
                        listener.onBoostClicked();
                    }
                }
            });

            // Forwards to onCloseClicked; the activity's listener then dismisses and finishes.
            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });

        }

        interface ActionListener {

            void onCloseClicked();

            void onBoostClicked();
        }
    }
}
