package com.bridazo.test.module.batterymonitor.chargingscreen.tipview;

/**
 * What a tooltip shows and where. direction is DIRECTION_BELOW (1) or DIRECTION_ABOVE (2), side
 * of the anchor view the tooltip sits on.
 */
public final class ToolTipConfig {
    public static final int DIRECTION_BELOW = 1;
    public static final int DIRECTION_ABOVE = 2;

    public CharSequence text;
    public int backgroundColor;
    public int textColor;
    public int direction = DIRECTION_ABOVE;
}
