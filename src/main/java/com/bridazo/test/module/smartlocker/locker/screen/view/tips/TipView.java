/*
 * Builds a rounded text bubble from TipParams, copying its text and colours and sizing the padding
 * and corners in dp scaled by screen density.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A tip placed by ToolTipRelativeLayout; dismiss takes it off the layout.
 */
public class TipView extends TextView {

    public TipView(Context context, TipParams params) {
        super(context);
        // With density 2, padding is 24 px left and right, 12 px top and bottom, and the corner
        // radius is 16 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setText(params.text);
        setTextColor(params.textColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(params.backgroundColor);
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
    }

    public void dismiss() {
        // Does nothing when the tip has no ViewGroup parent, so a second dismiss is harmless.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
