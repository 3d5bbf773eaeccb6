/*
 * Static helpers that create a styled row, append it to a vertical LinearLayout at full width and
 * return it so the caller can keep a reference. addLink builds on addText and then attaches a
 * click listener. Because of this, text rows and switch rows share the same 16 sp text and 16 dp
 * padding.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the rows of the plain app lock option pages (R.layout.applock_option_page): switches and
 * links, one per row.
 */
final class AppLockOptionRows {

    private AppLockOptionRows() {
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating. For example, 16
     * dp at density 2.625 gives 42 px, and at density 1.5 gives 24 px.
     */
    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    static SwitchCompat addSwitch(LinearLayout container, int titleRes, boolean checked,
                                  CompoundButton.OnCheckedChangeListener listener) {
        Context context = container.getContext();
        SwitchCompat row = new SwitchCompat(context);
        row.setText(titleRes);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The stored state is applied before the listener is attached, so filling in the initial
        // value does not fire the listener.
        row.setChecked(checked);
        row.setOnCheckedChangeListener(listener);
        row.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), dp(context, 16));
        container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    static TextView addLink(LinearLayout container, int titleRes, View.OnClickListener listener) {
        // The title is resolved to a string here because addText takes any CharSequence, so
        // callers can also pass text built at run time.
        TextView row = addText(container, container.getContext().getString(titleRes));
        row.setOnClickListener(listener);
        return row;
    }

    static TextView addText(LinearLayout container, CharSequence text) {
        Context context = container.getContext();
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), dp(context, 16));
        container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
