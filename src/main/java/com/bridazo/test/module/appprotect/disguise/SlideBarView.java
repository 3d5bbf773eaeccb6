/*
 * Detects a rightward swipe gesture and reports it through SlideListener. A valid swipe starts in
 * the left 30% of the screen, stays inside a vertical band around the view, never moves left, and
 * is released past 60% of the screen width. Anything else, or a system cancel, reports
 * onSlideCancel.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.R;

public class SlideBarView extends View {

    private SlideListener slideListener;

    public SlideBarView(Context context) {
        super(context);
        init();
    }

    public SlideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Vertical tolerance in pixels. The move check allows view-relative y from -0.5 to 1.5
        // times this value; e.g. 100 px allows y from -50 to 150.
        int mDownY = getResources().getDimensionPixelSize(R.dimen.bzb_slide_bar_tolerance);
        int screenMaxWidth = BitmapUtils.getScreenWidth();
        setOnTouchListener(new OnTouchListener() {
            // Once cleared, stays false for the rest of the gesture; only ACTION_DOWN sets it
            // again.
            private boolean slideValid;
            private float lastX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        slideValid = true;
                        lastX = event.getRawX();
                        // Uses raw screen x. On a 1080-px-wide screen the touch must start left of
                        // 324 px.
                        if (lastX >= screenMaxWidth * 0.3f) {
                            slideValid = false;
                        }
                        // Called for every touch-down, even one that has already failed the start
                        // check.
                        if (slideListener != null) {
                            slideListener.onSlideStart();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < mDownY * -1 * 0.5f || event.getY() > mDownY * 1.5f) {
                            slideValid = false;
                        }
                        // Any leftward step, however small, fails the swipe.
                        if (event.getRawX() < lastX) {
                            slideValid = false;
                        }
                        lastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release must be right of 60% of the screen width, e.g. past 648 px on a
                        // 1080-px screen.
                        if (event.getRawX() <= screenMaxWidth * 0.6f) {
                            slideValid = false;
                        }
                        if (slideListener != null) {
                            if (slideValid) {
                                slideListener.onSlideSuccess();
                            } else {
                                slideListener.onSlideCancel();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (slideListener != null) {
                            slideListener.onSlideCancel();
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the view receive the
                // later MOVE and UP events.
                return true;
            }
        });
    }

    public void setSlideSuccessfullyListener(SlideListener listener) {
        slideListener = listener;
    }

    public interface SlideListener {
        void onSlideStart();
        void onSlideCancel();
        void onSlideSuccess();
    }
}
