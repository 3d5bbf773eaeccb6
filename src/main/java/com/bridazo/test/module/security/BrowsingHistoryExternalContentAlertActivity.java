/*
 * Hosts a single dialog that reports how many browsing-history entries were found and offers to
 * open the security feature in MainActivity. onCreate reads the placement name from the launching
 * intent and passes it to the dialog, which uses it for analytics and for the extra it forwards.
 * It then shows the dialog and registers a dismiss listener that finishes the activity. The
 * activity also finishes itself in onStop, so it closes both when the dialog goes away and when
 * another screen covers it.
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
import android.widget.Button;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.IgnoreListManager;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.ActionLogger;
import com.solvivan.rocketclean.Analytics;
import com.bridazo.test.main.MainActivity;

public class BrowsingHistoryExternalContentAlertActivity extends LocalizedActivity {

    /**
     * An inner, non-static class, so startActivity in its click handler resolves to the enclosing
     * activity.
     */
    private final class BrowsingHistoryContentDialog extends AlertDialog {
        private String placementName;

        public BrowsingHistoryContentDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Taps outside do not close the dialog, but the back key can still cancel it, and that
            // also triggers the activity's dismiss listener.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.bzb_browsing_history_alert);

            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            int count = IgnoreListManager.getBrowsingHistoryCount(AppContext.getContext());
            TextView tv = (TextView) findViewById(R.id.a6r);
            // Position of the number placeholder in the unformatted text
            int indexTemp = AppContext.getContext().getResources().getQuantityString(R.plurals.l, count).indexOf("%d");
            if (indexTemp < 0) {
                tv.setText(AppContext.getContext().getResources().getQuantityString(R.plurals.l, count, count));
            } else {
                // The same count picks the plural form for both lookups, so the template searched
                // above is the one formatted here.
                String formatStr = AppContext.getContext().getResources().getQuantityString(R.plurals.l, count, count);

                SpannableString str = new SpannableString(formatStr);
                // Example: count 12 with %d at index 4 colors characters 4 up to 6, the two
                // digits. The span starts where the placeholder sat in the template, so it lines
                // up only while the text before %d keeps its length when formatted.
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), indexTemp, String.valueOf(count).length() + indexTemp, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(str);
            }


            Button vieweOrigincalBtn = (Button) findViewById(R.id.a94);
            vieweOrigincalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                    ActionLogger.log(2);
                    // A missing EXTRA_PLACEMENT_NAME leaves placementName null, which string
                    // concatenation turns into the text null before the suffix.
                    Analytics.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_SecurityExternalBrowsingHistory", "Placement_Content_Controller", placementName + "_SecurityExternalBrowsingHistory_Alert");

                    Intent intent = new Intent(BrowsingHistoryExternalContentAlertActivity.this, MainActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has
                    // everything above it removed and receives the intent through onNewIntent
                    // instead of being recreated.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    intent.putExtra("EXTRA_DONE_SOURCE_RECORD", placementName + "_SecurityExternalBrowsingHistory");
                    startActivity(intent);
                    EventTracker2.logTopicEvent("topic-1521537475018-75", "alert_click");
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
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        BrowsingHistoryContentDialog dialog = new BrowsingHistoryContentDialog(this, placementName);
        showDialog(dialog);

        // Every way the dialog closes, by either button or by cancelling, ends here, so the
        // activity does not outlive its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                BrowsingHistoryExternalContentAlertActivity.this.finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing when hidden, for instance after MainActivity is started, keeps this alert from
        // reappearing when the user returns.
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }
}
