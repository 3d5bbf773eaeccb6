/*
 * Reports a soft keyboard showing or hiding by watching this layout's own height change as the
 * window resizes.
 */
package com.bridazo.test.module.appprotect.securityquestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyboardStatusView extends LinearLayout {

    /**
     * Optional; while it is null, size changes are ignored.
     */
    private SoftKeyboardListener keyboardListener;

    public SoftKeyboardStatusView(Context context) {
        super(context);
    }

    public SoftKeyboardStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout has an old size of zero and gives no earlier height to compare, so it
        // is skipped.
        if (oldh == 0 || oldw == 0 || keyboardListener == null) {
            return;
        }

        // A shrink of more than 100 pixels counts as shown: oldh 1800 to h 1000 is 800, which is
        // more than 100. Changes of 100 pixels or less fire neither callback.
        if (oldw != 0 && oldh - h > 100) { // keyboard is shown
            keyboardListener.onKeyboardShown();
        }
        if (oldw != 0 && h - oldh > 100) { // keyboard is hidden
            keyboardListener.onKeyboardHidden();
        }
    }

    public void setSoftKeyBoardListener(SoftKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public interface SoftKeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }
}
