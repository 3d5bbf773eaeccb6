package com.bridazo.test.module.cpucooler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.d;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.bridazo.test.ThemedActivity;
import com.bridazo.test.action.ActionRecorder;
import com.bridazo.test.util.Analytics;
import com.bridazo.test.util.SpannableTextUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingPrefs;

public class CpuExternalContentAlertActivity extends ThemedActivity {
    @Override
    protected final int getActivityThemeResId() {
        return R.style.nc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalContentDialog dialog = new ExternalContentDialog(this, placementName);
        displayDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }

    private final class ExternalContentDialog extends d {

        private String placementName;

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setCanceledOnTouchOutside(false);
            setContentView(R.layout.gr);
            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    dismiss();
                }
            });
            findViewById(R.id.a97).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    dismiss();
                    ActionRecorder.record(2);
                    Analytics.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_ExternalCpu", "Placement_Content_Controller", placementName + "_ExternalCpu_Alert");

                    Intent intent = new Intent(com.tormerio.app.framework.a_2.a(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    intent.putExtra("EXTRA_DONE_SOURCE_RECORD", placementName + "_ExternalCpu");
                    startActivity(intent);

                    net.vallara.autopilot.c_2.a("topic-1521537475018-75", "alert_click");
                }
            });

            TextView textView = (TextView) findViewById(R.id.a95);
            final int temperature = (int) com.tormerio.device.common.c_2.a().b();
            String temperatureString;
            if (SettingPrefs.isCelsiusUnit(com.tormerio.app.framework.a_2.a())) {
                temperatureString = String.valueOf(temperature) + com.tormerio.app.framework.a_2.a().getString(R.string.k9);
            } else {
                temperatureString = String.valueOf((int) CpuCoolerHelper.toFahrenheit(temperature)) + com.tormerio.app.framework.a_2.a().getString(R.string.k_);
            }
            textView.setText(
                    SpannableTextUtils.setSpanOnSubstring(
                            com.tormerio.app.framework.a_2.a().getString(R.string.rz, temperatureString),
                            temperatureString,
                            new ForegroundColorSpan(Color.parseColor("")), 17));
        }

        public ExternalContentDialog(final Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }
    }

}
