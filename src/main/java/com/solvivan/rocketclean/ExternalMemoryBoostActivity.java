/*
 * Shows a memory-usage dialog over this activity, using the placement name and the used-memory
 * value carried by the launching intent. The dialog reports its Close and Boost buttons through
 * ActionListener. Close only dismisses and finishes. Boost logs the click, then opens MainActivity
 * on its memory screen and finishes. Every dismissal of the dialog also finishes the activity, and
 * onDestroy dismisses the dialog, so the activity and the dialog end together.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

public class ExternalMemoryBoostActivity extends LocalizedActivity {

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        // Defaults to 0 when the extra is absent; the value is handed unchanged to FormattedSize
        // inside the dialog.
        int memoryUsed = getIntent().getIntExtra("EXTRA_EXTERNAL_CONTENT_MEMORY_USED", 0);
        final MemoryBoostDialog dialog = new MemoryBoostDialog(ExternalMemoryBoostActivity.this, memoryUsed);
        showDialog(dialog);
        // Assigned after showDialog; the button handlers read the field only when clicked, and
        // they skip the call while it is null.
        dialog.listener = new MemoryBoostDialog.ActionListener() {
            @Override
            public final void onCloseClicked() {
                dismissDialog();
                finish();
                // The same animation resource is used for entering and exiting, so the close keeps
                // one transition style.
                overridePendingTransition(R.anim.y, R.anim.y);
            }

            @Override
            public final void onBoostClicked() {
                dismissDialog();
                ActionLogger.log(2);
                // The placement string is concatenated as is; the two suffixes tell the content
                // apart from its alert controller in the logged event.
                EventTracker.logEventWithFlagAndParams("External_Content_Clicked", true,
                        new String[]{"Placement_Content", placement + "_BoostExternalUserPresentMemoryBoost",
                        "Placement_Content_Controller", placement + "_BoostExternalUserPresentMemoryBoost_Alert"});
                Intent intent = new Intent(ExternalMemoryBoostActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the top and hands
                // it this intent instead of stacking a new copy; NEW_TASK lets it start its own
                // task if needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // These extras make MainActivity open its memory function and record that the
                // visit came from an external push for this placement.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_BoostExternalUserPresentMemoryBoost");
                startActivity(intent);
                finish();
            }
        };
        // Covers every way the dialog can close, including the back key, so the activity never
        // stays open with no dialog; touches outside are already switched off in the dialog.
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
        // Dismisses the dialog here so its window does not outlive the activity.
        dismissDialog();
    }

    static final class MemoryBoostDialog extends BaseDialog {
        private Context context;

        private int memoryUsed;

        private ActionListener listener;

        protected MemoryBoostDialog(final Context context, int memoryUsed) {
            super(context);
            this.context = context;
            this.memoryUsed = memoryUsed;
        }

        @Override
        protected final void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The RAM dialog uses the same layout with different texts.
            setContentView(R.layout.g0);
            setCanceledOnTouchOutside(false);

            RobotoMediumTextView primaryText = (RobotoMediumTextView) findViewById(R.id.a6w);
            FormattedSize formattedSize = new FormattedSize(memoryUsed);
            String primaryTextFormat = context.getString(R.string.sj);
            String primaryTextStr = String.format(primaryTextFormat, formattedSize.text);
            // Finds the first occurrence of the formatted size in the final text so only that part
            // gets colored; with "1.2 GB" starting at index 10, the span covers 10 to 16.
            int startIndex = primaryTextStr.indexOf(formattedSize.text);
            SpannableString spannableText = new SpannableString(primaryTextStr);
            // When the format string does not include the size, indexOf returns -1 and the text is
            // shown without color.
            if (startIndex >= 0) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from taking
                // the color.
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.e_)), startIndex, startIndex + formattedSize.text
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            primaryText.setText(spannableText);

            TextView secondaryText = (TextView) findViewById(R.id.a6x);
            secondaryText.setText(context.getString(R.string.a7r));

            // The shared layout contains this view, but this dialog does not use it.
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

            // Close control; it only forwards to the listener, and the listener decides how the
            // activity ends.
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
