package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

/**
 * What a tip shows: its text and colours, and where it goes next to its anchor
 * (POSITION_ABOVE or POSITION_BELOW).
 */
public class TipParams {
    public static final int POSITION_ABOVE = 1;
    public static final int POSITION_BELOW = 2;

    public CharSequence text;
    public int textColor;
    public int backgroundColor;
    public int position = POSITION_ABOVE;
}
