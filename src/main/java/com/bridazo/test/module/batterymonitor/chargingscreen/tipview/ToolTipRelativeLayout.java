package com.bridazo.test.module.batterymonitor.chargingscreen.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout that hosts tooltips. It should cover the views tooltips point at; showToolTip centres a
 * bubble horizontally on the anchor, above or below it as the config says.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a tooltip for anchor and returns it; the caller dismisses it.
     */
    public ToolTipView showToolTip(final ToolTipConfig config, final View anchor) {
        final ToolTipView toolTip = new ToolTipView(getContext(), config);
        addView(toolTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Placed after layout, when both sizes are known.
        toolTip.post(new Runnable() {
            @Override
            public void run() {
                int[] layoutLocation = new int[2];
                int[] anchorLocation = new int[2];
                getLocationOnScreen(layoutLocation);
                anchor.getLocationOnScreen(anchorLocation);
                float x = anchorLocation[0] - layoutLocation[0] + (anchor.getWidth() - toolTip.getWidth()) / 2f;
                float y = anchorLocation[1] - layoutLocation[1];
                y = config.direction == ToolTipConfig.DIRECTION_ABOVE ? y - toolTip.getHeight() : y + anchor.getHeight();
                toolTip.setX(Math.max(0, Math.min(x, getWidth() - toolTip.getWidth())));
                toolTip.setY(Math.max(0, y));
                toolTip.show();
            }
        });
        return toolTip;
    }
}
