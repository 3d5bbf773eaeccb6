/*
 * Keeps the typed digits in a StringBuilder and draws PIN_LENGTH circles across its width, filled
 * for typed digits and outlined for the rest. addDigit and deleteDigit change the digits, and
 * setState and reset change the state. Every state change recolours both paints through
 * applyStateColor and redraws. The listener is called from inside addDigit as the last digit goes
 * in, so a result state set during that call stays until the next addDigit clears it.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots for the digits of a PIN being typed. When PIN_LENGTH digits are in, the listener gets the
 * PIN. The state colours the dots: 2 matched, 3 wrong, 5 accepted and waiting; others are normal.
 */
public class PINIndicatorView extends View {
    /**
     * Both the dot count and the length at which the listener fires.
     */
    public static final int PIN_LENGTH = 4;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_WRONG = 3;
    public static final int STATE_ACCEPTED = 5;

    public interface OnPINFinishedListener {
        void onPinFinished(String pin);
    }

    /**
     * append(int) adds the decimal text, so a value such as 12 would add two characters.
     */
    private final StringBuilder digits = new StringBuilder();
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPINFinishedListener listener;
    private int state = STATE_NORMAL;

    public PINIndicatorView(Context context) {
        super(context);
        init();
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        applyStateColor();
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Digits past the PIN length are ignored. A new digit after a result state starts over.
     */
    public void addDigit(int digit) {
        // Resetting before the length check lets a new digit start a fresh PIN after a wrong or
        // accepted one.
        if (state != STATE_NORMAL) {
            reset();
        }
        // Once full, further digits do nothing and the listener is not called again until a digit
        // is deleted or the view is reset.
        if (digits.length() >= PIN_LENGTH) {
            return;
        }
        digits.append(digit);
        invalidate();
        // Fires exactly once, on the step that reaches the full length.
        if (digits.length() == PIN_LENGTH && listener != null) {
            listener.onPinFinished(digits.toString());
        }
    }

    /**
     * Leaves the state untouched, so deleting during a result state still draws all dots filled.
     */
    public void deleteDigit() {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
            invalidate();
        }
    }

    /**
     * Clears the digits and the state.
     */
    public void reset() {
        digits.setLength(0);
        state = STATE_NORMAL;
        applyStateColor();
        invalidate();
    }

    /**
     * Any int is accepted; values other than 2, 3 and 5 get the normal colour.
     */
    public void setState(int state) {
        this.state = state;
        applyStateColor();
        invalidate();
    }

    public String getPin() {
        return digits.toString();
    }

    private void applyStateColor() {
        int color;
        switch (state) {
            case STATE_SUCCESS:
            case STATE_ACCEPTED:
                color = 0xFF2BB673;
                break;
            case STATE_WRONG:
                color = 0xFFE53935;
                break;
            default:
                color = Color.DKGRAY;
                break;
        }
        filledPaint.setColor(color);
        emptyPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width 400, height 60: cell 100, radius min(100, 60) / 5 = 12, and centres at 50, 150,
        // 250, 350.
        float cell = getWidth() / (float) PIN_LENGTH;
        float radius = Math.min(cell, getHeight()) / 5f;
        float cy = getHeight() / 2f;
        // A result state shows all dots filled.
        int filled = state == STATE_NORMAL ? digits.length() : PIN_LENGTH;
        for (int i = 0; i < PIN_LENGTH; i++) {
            float cx = cell * i + cell / 2f;
            canvas.drawCircle(cx, cy, radius, i < filled ? filledPaint : emptyPaint);
        }
    }
}
