/*
 * Shows a dialog from an activity that sets no content view of its own, and ends the activity
 * whenever the dialog goes away or the activity stops. The dialog reads its texts, an optional
 * package name and two tracking names from the activity's intent extras. One button only closes.
 * The other also opens MainActivity with extras naming the junk function and logs the click.
 */
package com.bridazo.test.module.junkclean.recommendrule.external;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.ImageLoader;
import com.bridazo.test.main.MainActivity;
import com.solvivan.rocketclean.ActionLogger;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.StatusBarUtils;

public class ExternalJunkAlertActivity extends LocalizedActivity {
    @Override
    protected final int getActivityThemeResId() {
        return R.style.nc;
    }

    /**
     * An inner, non-static class, so it can read ExternalJunkAlertActivity.this's intent and
     * finish that activity.
     */
    private final class AlertDialog2 extends AlertDialog {

        protected AlertDialog2(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String descSub = ExternalJunkAlertActivity.this.getIntent().getStringExtra("EXTRA_JUNK_DESC_SUB");
            // An empty or missing sub description selects a separate layout. The sub text is only
            // set when it is present.
            // The old name of this layout (g0) now belongs to another screen.
            setContentView(TextUtils.isEmpty(descSub) ? R.layout.bza_junk_alert_short : R.layout.fz);

            // Every id looked up below must exist in both layouts. findViewById returns null for a
            // missing id, and the call made on it would then throw.
            findViewById(R.id.a6t).setVisibility(View.GONE);

            // Dismissing also fires the dismiss listener set in onCreate, which calls finish a
            // second time.
            findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog2.this.dismiss();
                    ExternalJunkAlertActivity.this.finish();
                }
            });

            CharSequence descHead = ExternalJunkAlertActivity.this.getIntent().getCharSequenceExtra("EXTRA_JUNK_DESC_HEAD");
            // An empty or missing head text leaves the layout's own text in place.
            if (!TextUtils.isEmpty(descHead)) {
                ((TextView) findViewById(R.id.a6r)).setText(descHead);
            }
            if (!TextUtils.isEmpty(descSub)) {
                ((TextView) findViewById(R.id.a6s)).setText(descSub);
            }
            String packageName = ExternalJunkAlertActivity.this.getIntent().getStringExtra("EXTRA_JUNK_PACKAGE_NAME");
            // With a package name, the image loaded for that name goes into the extra image view,
            // which is made visible, and the main icon gets a different drawable. Without one,
            // only the main icon is set.
            if (!TextUtils.isEmpty(packageName)) {
                ImageView packageIcon = (ImageView) findViewById(R.id.jn);
                packageIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(ExternalJunkAlertActivity.this).load(packageName).into(packageIcon);
                ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.nb);
            } else {
                ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.m9);
            }

            findViewById(R.id.a0q).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog2.this.dismiss();
                    ExternalJunkAlertActivity.this.finish();

                    // Both names are read at press time and may be null.
                    String placement = ExternalJunkAlertActivity.this.getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
                    String content = ExternalJunkAlertActivity.this.getIntent().getStringExtra("EXTRA_CONTENT_NAME");
                    Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking
                    // a new one, and that instance gets the intent through onNewIntent.
                    // NO_ANIMATION drops the transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                            .FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                    // String concatenation turns a missing name into the text null. For example,
                    // placement home with no content gives home_null.
                    intent.putExtra("EXTRA_DONE_SOURCE_RECORD", placement + "_" + content);
                    ExternalJunkAlertActivity.this.startActivity(intent);

                    ActionLogger.log(2);

                    // The two analytics events are sent only when both names are present, so
                    // unlike the extra above they never carry a null part.
                    if (!TextUtils.isEmpty(placement) && !TextUtils.isEmpty(content)) {
                        EventTracker.logEvent("External_Content_Clicked", "Placement_Content", placement + "_" + content, "Placement_Content_Controller", placement + "_" + content + "_Alert");
                        EventTracker2.logTopicEvent("topic-1521537475018-75", "alert_click");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);

        AlertDialog alertDialog = new AlertDialog2(this);
        // A touch outside does not close the dialog, but the back key still can. Cancelling
        // dismisses the dialog, which reaches the listener below.
        alertDialog.setCanceledOnTouchOutside(false);
        // Any dismissal finishes the activity, so it never stays open without its dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ExternalJunkAlertActivity.this.finish();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing as soon as the activity stops means there is nothing to return to after
        // leaving it.
        finish();
    }
}
