/*
 * Builds a text bubble from a ToolTipConfig and starts it at alpha 0, so it stays invisible while
 * ToolTipRelativeLayout measures and places it. The layout then calls show to animate alpha to 1,
 * and dismiss animates alpha back to 0 before detaching the view.
 */
package com.bridazo.test.module.batterymonitor.chargingscreen.tipview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A rounded text bubble placed by ToolTipRelativeLayout next to an anchor view. It fades in when
 * shown; dismiss fades it out and removes it from its layout.
 */
public final class ToolTipView extends TextView {
    private static final long FADE_MS = 200L;

    public ToolTipView(Context context, ToolTipConfig config) {
        super(context);
        // Sizes are in dp, converted with the screen density: at a density of 2, padding is 16 px
        // vertically and 32 px horizontally, and the corner radius is 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(8 * density);
        setPadding(padding * 2, padding, padding * 2, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(config.textColor);
        setText(config.text);
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.backgroundColor);
        background.setCornerRadius(4 * density);
        setBackground(background);
        setAlpha(0f);
    }

    void show() {
        animate().alpha(1f).setDuration(FADE_MS).start();
    }

    public void dismiss() {
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // If the bubble was already removed, or dismiss ran twice, there is no parent, so
                // the end action does nothing.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ToolTipView.this);
                }
            }
        }).start();
    }
}
