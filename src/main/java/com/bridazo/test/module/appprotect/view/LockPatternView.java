package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pattern pad of the lock screens: LockPatternBlueStyleView with a settable line colour and
 * listeners that get the finished pattern in the form AppLockPrefs stores.
 */
public class LockPatternView extends LockPatternBlueStyleView {

    /**
     * Told of each finished pattern.
     */
    public interface OnPatternCompleteListener {
        void onPatternComplete(String pattern);
    }

    /**
     * The same callback under the name the overlay lock view uses.
     */
    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private int lineColor;
    private boolean lineColorSet;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureFinishListener(final OnPatternCompleteListener listener) {
        setGestureFinishListener(new GestureFinishListener() {
            @Override
            public void onGestureFinished(int patternSize, String pattern) {
                if (listener != null) {
                    listener.onPatternComplete(pattern);
                }
            }
        });
    }

    public void setOnPatternListener(final OnPatternListener listener) {
        setGestureFinishListener(new GestureFinishListener() {
            @Override
            public void onGestureFinished(int patternSize, String pattern) {
                if (listener != null) {
                    listener.onPatternDetected(pattern);
                }
            }
        });
    }

    /**
     * Colour of the line between selected cells (a wrong pattern keeps its own colour).
     */
    public void setLineColor(int color) {
        lineColor = color;
        lineColorSet = true;
        invalidate();
    }

    @Override
    protected int getGestureLineConnectingColor() {
        return lineColorSet ? lineColor : super.getGestureLineConnectingColor();
    }

    /**
     * Shows the pattern as right (2) or wrong (3); it clears itself shortly after.
     */
    public void setDisplayMode(int mode) {
        showDrawCode(mode);
    }
}
