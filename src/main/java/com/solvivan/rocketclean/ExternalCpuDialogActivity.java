/*
 * Hosts the external CPU alert dialog in an activity of its own, so it can be started from the
 * application context. The activity lives only as long as the dialog: dismissing the dialog
 * finishes it, and so does leaving it in onStop. The dialog shows the current CPU temperature with
 * the temperature highlighted. Its action button logs the click and opens MainActivity on the CPU
 * function, tagged with the placement read from EXTRA_PLACEMENT_NAME.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public class ExternalCpuDialogActivity extends LocalizedActivity {
    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the extra is missing, placement is null and the event and intent strings become
        // "null_ExternalCpu".
        String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        ExternalCpuDialog dialog = new ExternalCpuDialog(this, placement);
        showDialog(dialog);

        // Both dialog buttons call dismiss, so either one ends up here and closes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });
        // The activity fades in, and each exit path uses R.anim.y for both directions.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example by pressing Home, ends the activity and its dialog
        // instead of keeping them in the background.
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }

    final class ExternalCpuDialog extends BaseDialog {
        private String placement;

        public ExternalCpuDialog(Context context, String placement) {
            super(context);
            this.placement = placement;
        }

        @Override
        protected final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Taps outside the dialog do not close it; the two buttons are the ways to close it.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.gu);
            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    dismiss();
                }
            });
            findViewById(R.id.a9o).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    dismiss();
                    // Code 2 is the same value ExternalCpuPushHandler records for its alert form;
                    // its banner uses 3.
                    ActionLogger.log(2);
                    EventTracker.logEventWithFlagAndParams("External_Content_Clicked", true,
                            new String[]{"Placement_Content", placement + "_ExternalCpu",
                                    "Placement_Content_Controller", placement + "_ExternalCpu_Alert"});
                    // Carries the same jump and origin extras as the banner's action button, with
                    // the placement in the origin name.
                    Intent intent = new Intent(ExternalCpuDialogActivity.this, MainActivity.class);
                    intent.addFlags(872480768);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_ExternalCpu");
                    startActivity(intent);
                }
            });
            TextView tipsView = (TextView) findViewById(R.id.a9m);
            // The CPU temperature is truncated before conversion, as in
            // ExternalCpuPushHandler. 41.7 becomes 41, which shows as 105 in Fahrenheit.
            int temperature = (int) BatteryInfo.getInstance().getCpuTemperature();
            String formattedTemp;
            if (PreferenceSwitchProvider.isTemperatureUnitMetric(ExternalCpuDialogActivity.this)) {
                formattedTemp = String.valueOf(temperature) + getString(R.string.k9);
            } else {
                formattedTemp = String.valueOf((int) TemperatureConverter.toFahrenheit((float) temperature)) + getString(R.string.k_);
            }
            String tips = getString(R.string.sh, formattedTemp);
            // Only the part of the text matching formattedTemp is coloured blue.
            tipsView.setText(TextStyleHelper.highlight(tips, formattedTemp, new ForegroundColorSpan(Color.parseColor("#4285f4"))));
        }
    }
}
