/*
 * Hosts a dialog that says how long it has been since the last security scan and offers to open
 * the security feature in MainActivity. The placement name from the launching intent reaches the
 * dialog, which uses it in the analytics event and in the forwarded source extra. The dialog
 * computes whole days since IgnoreListManager's last scan time and shows them in a format string
 * with the number colored. Any dismissal finishes the activity through its listener, and onStop
 * finishes it as well.
 */
package com.bridazo.test.module.security;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.IgnoreListManager;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.ActionLogger;
import com.solvivan.rocketclean.Analytics;
import com.bridazo.test.main.MainActivity;

public class SecurityExternalContentAlertActivity extends LocalizedActivity {

    /**
     * Inner and non-static, so startActivity in the click handler goes to the enclosing activity.
     */
    private final class SecurityContentDialog extends AlertDialog {
        private String placementName;

        public SecurityContentDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Back can still cancel the dialog; only outside taps are blocked.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.bzb_security_alert);

            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.zj).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // dismiss() leads to finish() through the activity's listener, but
                    // startActivity below still runs because finishing does not destroy the
                    // activity at once.
                    dismiss();
                    ActionLogger.log(2);
                    Analytics.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_SecurityExternalSecurity", "Placement_Content_Controller", placementName + "_SecurityExternalSecurity_Alert");

                    Intent intent = new Intent(SecurityExternalContentAlertActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    intent.putExtra("EXTRA_DONE_SOURCE_RECORD", placementName + "_SecurityExternalSecurity");
                    startActivity(intent);
                    EventTracker2.logTopicEvent("topic-1521537475018-75", "alert_click");
                }
            });

            TextView infectedCount = (TextView) findViewById(R.id.a9y);
            String infectedCountText = AppContext.getContext().getString(R.string.s0);
            long lastScantime = IgnoreListManager.getLastScanTime(AppContext.getContext());
            // Days since the last scan; 3 when no scan has been recorded
            int threats = 3;
            if (lastScantime > 0) {
                // Integer division truncates: a scan 2.5 days ago is 216,000,000 ms, giving 2.
                threats = (int) ((System.currentTimeMillis() - lastScantime) / 24 / 3600 / 1000);
            }
            // Searched in the unformatted string and reused as the span start in the formatted
            // one, which lines up only while nothing before %d changes length when formatted.
            int indexTemp = infectedCountText.indexOf("%d");
            if (indexTemp >= 0) {
                String formatStr = AppContext.getContext().getString(R.string.s0, threats);

                SpannableString str = new SpannableString(formatStr);
                // Example: threats 2 with %d at index 10 colors just index 10; threats 15 colors
                // indexes 10 and 11.
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), indexTemp, String.valueOf(threats).length() + indexTemp, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                infectedCount.setText(str);
            } else {
                // Without a placeholder there is no number to highlight, so the formatted text is
                // shown plainly.
                infectedCount.setText(AppContext.getContext().getString(R.string.s0, threats));
            }
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        SecurityContentDialog dialog = new SecurityContentDialog(this, placementName);
        showDialog(dialog);

        // Every way the dialog closes ends in this listener, so the activity does not stay open
        // after its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                SecurityExternalContentAlertActivity.this.finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the alert from reappearing after MainActivity or another screen
        // has covered it.
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }
}
