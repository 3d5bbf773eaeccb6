/*
 * Builds a 4 × 3 pad of text keys in code: four rows of equal height, each with three cells of
 * equal width. Each active key's click passes that key's value to the single listener, so digits
 * arrive as 0–9 and delete as KEY_DELETE. setTouchable blocks the whole pad by taking touch events
 * before any key sees them.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad for a PIN: rows 1-3, 4-6, 7-9 and a last row with 0 and delete. A digit key reports
 * its digit, delete reports -1. The keys take the layout's android:textColor, dark grey without it.
 */
public class PINKeyboardView extends LinearLayout {
    /**
     * Negative so it can never clash with a digit.
     */
    public static final int KEY_DELETE = -1;

    public interface OnKeyboardClickListener {
        void onKeyClick(int key);
    }

    private OnKeyboardClickListener listener;
    private boolean touchable = true;

    public PINKeyboardView(Context context) {
        super(context);
        init(Color.DKGRAY);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only textColor is read from the layout attributes; dark grey is the fallback.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        init(a.getColor(0, Color.DKGRAY));
        a.recycle();
    }

    private void init(int textColor) {
        setOrientation(VERTICAL);
        // Integer.MIN_VALUE marks the empty bottom-left cell. It gets no text and no click
        // listener but still takes up a cell, which keeps 0 in the middle column.
        int[][] rows = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {Integer.MIN_VALUE, 0, KEY_DELETE}};
        for (int[] row : rows) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            for (final int key : row) {
                TextView keyView = new TextView(getContext());
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                keyView.setTextColor(textColor);
                if (key == KEY_DELETE) {
                    // The delete key shows a symbol, so a content description gives screen readers
                    // a word for it.
                    keyView.setText("\u232B");
                    keyView.setContentDescription("delete");
                } else if (key >= 0) {
                    keyView.setText(String.valueOf(key));
                }
                if (key != Integer.MIN_VALUE) {
                    keyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onKeyClick(key);
                            }
                        }
                    });
                }
                // Width 0 with weight 1 splits each row into three equal cells.
                rowLayout.addView(keyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            // Height 0 with weight 1 gives the four rows equal shares of the pad's height.
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    /**
     * While not touchable, key presses are ignored.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while untouchable intercepts every event, so no key gets a press.
        return !touchable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While untouchable, the intercepted events are consumed here instead of reaching the base
        // handling.
        return !touchable || super.onTouchEvent(event);
    }
}
