/*
 * Exists only to host a dialog that reports the CPU temperature for a placement given in the
 * launching intent. Dismissing the dialog finishes the activity, and onStop also finishes it, so
 * it never lingers once hidden. One dialog button just closes it. The other closes it, logs events
 * tagged with the placement name, and opens MainActivity with extras asking for the CPU function.
 */
package com.bridazo.test.module.cpucooler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.ActionLogger;
import com.solvivan.rocketclean.BatteryInfo;
import com.solvivan.rocketclean.PreferenceSwitchProvider;
import com.solvivan.rocketclean.SpanUtils;
import com.solvivan.rocketclean.TemperatureConverter;
import com.solvivan.rocketclean.EventTracker;
import com.bridazo.test.main.MainActivity;

public class CpuExternalContentAlertActivity extends LocalizedActivity {
    @Override
    protected final int getActivityThemeResId() {
        return R.style.nc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This extra may be absent. A null name is concatenated as the text "null" in every event
        // and extra built from it.
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalContentDialog dialog = new ExternalContentDialog(this, placementName);
        showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });
        // Fades the activity in, while all exits use R.anim.y.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, including when MainActivity is opened from the dialog, closes this
        // activity instead of keeping it in the back stack.
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }

    private final class ExternalContentDialog extends AlertDialog {

        /**
         * Used only to tag the click event and the done source record.
         */
        private String placementName;

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Outside touches do not dismiss the dialog, so it closes through its buttons or back.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.gr);
            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    // dismiss fires the activity's dismiss listener, which finishes the activity.
                    dismiss();
                }
            });
            findViewById(R.id.a97).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    dismiss();
                    ActionLogger.log(2);
                    // For placement "X" this logs "X_ExternalCpu" as the content and
                    // "X_ExternalCpu_Alert" as the controller.
                    EventTracker.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_ExternalCpu", "Placement_Content_Controller", placementName + "_ExternalCpu_Alert");

                    Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of
                    // stacking a new one. NO_ANIMATION suppresses its transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // These extras carry the requested function and the source record built from
                    // the placement name.
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    intent.putExtra("EXTRA_DONE_SOURCE_RECORD", placementName + "_ExternalCpu");
                    startActivity(intent);

                    EventTracker2.logTopicEvent("topic-1521537475018-75", "alert_click");
                }
            });

            TextView textView = (TextView) findViewById(R.id.a95);
            // The cast truncates: 40.9 shows as 40. Fahrenheit is converted from that truncated
            // value and truncated again, unlike the rounding on the scan screen.
            final int temperature = (int) BatteryInfo.getInstance().getCpuTemperature();
            String temperatureString;
            if (PreferenceSwitchProvider.isTemperatureUnitMetric(AppContext.getContext())) {
                temperatureString = String.valueOf(temperature) + AppContext.getContext().getString(R.string.k9);
            } else {
                temperatureString = String.valueOf((int) TemperatureConverter.toFahrenheit(temperature)) + AppContext.getContext().getString(R.string.k_);
            }
            // The highlight colour was lost from the source; the twin ExternalCpuDialogActivity
            // uses #4285f4.
            textView.setText(
                    SpanUtils.buildStyledText(
                            AppContext.getContext().getString(R.string.rz),
                            temperatureString,
                            new ForegroundColorSpan(Color.parseColor("#4285f4"))));
        }

        /**
         * Only stores the placement name. onCreate builds the content when the dialog is first
         * shown.
         */
        public ExternalContentDialog(final Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }
    }

}
