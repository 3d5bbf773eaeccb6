/*
 * Hosts a dialog with a fixed clipboard warning message and a button that opens the security
 * feature in MainActivity. onCreate takes the placement name from the launching intent and hands
 * it to the dialog. The dialog uses that name in the analytics event and in the
 * EXTRA_DONE_SOURCE_RECORD extra. Any dismissal of the dialog finishes the activity through the
 * registered listener, and onStop finishes it too, so it does not remain behind another screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.ActionLogger;
import com.solvivan.rocketclean.Analytics;
import com.bridazo.test.main.MainActivity;

public class ClipboardExternalContentAlertActivity extends LocalizedActivity {

    /**
     * Non-static inner class, so startActivity and the intent's context refer to the enclosing
     * activity.
     */
    private final class ClipboardContentDialog extends AlertDialog {
        private String placementName;

        public ClipboardContentDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Outside taps are ignored; the back key can still cancel the dialog, which runs the
            // same dismiss listener.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.bzb_clipboard_alert);

            TextView tv = (TextView) findViewById(R.id.a6r);
            tv.setTextColor(Color.parseColor("#424242"));
            tv.setText(AppContext.getContext().getString(R.string.bzb_clipboard_alert_message));

            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            Button vieweOriginalBtn = (Button) findViewById(R.id.a94);
            vieweOriginalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // dismiss() leads to finish() through the activity's listener, but
                    // startActivity below still runs from this activity because finish() does not
                    // destroy it at once.
                    dismiss();
                    ActionLogger.log(2);
                    Analytics.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_SecurityExternalClipboard", "Placement_Content_Controller", placementName + "_SecurityExternalClipboard_Alert");

                    Intent intent = new Intent(ClipboardExternalContentAlertActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    // Records which placement led to MainActivity; with a null placement name the
                    // value begins with the text null.
                    intent.putExtra("EXTRA_DONE_SOURCE_RECORD", placementName + "_SecurityExternalClipboard");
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

        ClipboardContentDialog dialog = new ClipboardContentDialog(this, placementName);
        showDialog(dialog);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                ClipboardExternalContentAlertActivity.this.finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }
        });

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs when another screen, such as the MainActivity just started, covers this one.
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }
}
