/*
 * Draws text after fitting the line count, on the first draw only, to the number of whole lines
 * that fit the measured height. Any exception thrown while fitting or drawing is reported through
 * EventTracker with the fitted count and the text, and is not rethrown.
 */
package com.bravoria.adadapter.NativeInterstitialAdapter.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvivan.rocketclean.EventTracker;

public class NativeTextView extends TextView {
    private boolean linesApplied = false;

    public NativeTextView(Context context) {
        super(context);
    }

    public NativeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

            // On the first draw the line count is fitted to the measured height
            int lines=-1;
            try {
                if (!linesApplied) {
                    // Integer division floors the result: a height of 100 with a line height of 30
                    // gives 3 lines. A line height of 0 throws ArithmeticException, which the
                    // catch below logs.
                    int measuredLines = getMeasuredHeight() / getLineHeight();
                    setLines(measuredLines);
                    lines = measuredLines;
                    linesApplied = true;
                }
                super.onDraw(canvas);
            } catch (Exception e) {
                // lines is still -1 here when the fit ran on an earlier draw.
                EventTracker.logEvent("HSInterstitial_Error", "TextViewDraw", lines + " : "+ getText());
            }
    }
}
