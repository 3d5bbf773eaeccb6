/*
 * A ScrollView that reports two events to one optional listener: the finger lifting (ACTION_UP)
 * and each change of the vertical scroll position. With no listener set, it behaves like a plain
 * ScrollView.
 */
package com.bridazo.test.main.tabme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MeFragmentScrollView extends ScrollView {

    private ScrollListener viewListener;

    public MeFragmentScrollView(Context context) {
        super(context);
    }

    public MeFragmentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeFragmentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isFinished = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                isFinished = true;
                if (viewListener != null) {
                    viewListener.onTouchUp();
                }
                break;
        }
        // ACTION_UP is reported to the listener and, like all other actions, still goes
        // to super.
        return super.onTouchEvent(ev) || isFinished;
    }

    public void setViewListener(ScrollListener listener) {
        viewListener = listener;
    }

    public interface ScrollListener {
        void onTouchUp();

        void onScrolled(int y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (viewListener != null) {
            // t is the new vertical scroll offset in pixels, as reported by onScrollChanged.
            viewListener.onScrolled(t);
        }
    }
}
