/*
 * Lets the user drag the layout's content up or to the right. Past a distance or speed threshold,
 * it animates the content off-screen and then notifies a SlidingFinishListener. The layout listens
 * to its own touches: onTouch picks a direction once per gesture, follows the finger with
 * scrollBy, and on release either starts a dismiss animation or snaps back. The animate methods
 * only start the Scroller; computeScroll advances it each frame and fires the listener when a
 * dismiss run ends. Once isDismissing is set, later touches are returned unhandled.
 */
package com.bridazo.test.module.batterymonitor.chargingscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AppContext;

public class SlidingFinishRelativeLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Fling threshold in pixels per second, compared with velocities computed in 1000 ms units.
     */
    private static final int minFlingVelocity =
            AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ea);

    /**
     * 0 means no direction chosen yet, 1 vertical (content dragged up), 2 horizontal (content
     * dragged right).
     */
    private int touchDirection;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int lastX, lastY, downX, downY;
    private boolean isDismissing;

    private SlidingFinishListener slidingFinishListener;

    public SlidingFinishRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingFinishRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new AccelerateInterpolator(), true);
        setOnTouchListener(this);
    }

    private void animateOutLeft() {
        // Ends one pixel short of a full width left of the origin, which moves the content right.
        // At 0.18 ms per pixel, width 1080 and scrollX -300 give a 779 px move lasting 140 ms.
        final int distancePixels = getWidth() + getScrollX();
        scroller.startScroll(getScrollX(), 0, -distancePixels + 1, 0,
                (int) (Math.abs(distancePixels) * 0.18f));
        postInvalidate();
    }

    private void animateOutDown() {
        // Ends one pixel short of a full height, timed at 0.18 ms per pixel of remaining distance.
        final int distancePixels = getHeight() - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, distancePixels - 1,
                (int) (Math.abs(distancePixels) * 0.18f));
        postInvalidate();
    }

    private void animateBack() {
        final int offsetX = getScrollX();
        final int offsetY = getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), -offsetX, -offsetY,
                (Math.abs(offsetX) > Math.abs(offsetY)) ?
                        (int) (Math.abs(offsetX) * 0.18f) : (int) (Math.abs(offsetY) * 0.18f));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
            // The listener fires only when a dismissal finishes, never after a snap back.
            if (scroller.isFinished() && slidingFinishListener != null && isDismissing) {
                slidingFinishListener.onSlideFinished();
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isDismissing) {
            return false;
        }

        boolean touchBeConsumed = true;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1000);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDirection = 0;
                downX = lastX = (int) event.getX();
                downY = lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endPointX = (int) event.getX();
                int endPointY = (int) event.getY();
                // Positive deltas mean the finger moved up or left since the previous event, which
                // is the sign scrollBy needs to follow the finger.
                int deltaX = lastX - endPointX;
                int deltaY = lastY - endPointY;
                lastX = endPointX;
                lastY = endPointY;
                ViewConfiguration vc = ViewConfiguration.get(getContext());
                int scaledTouchSlop = vc.getScaledTouchSlop() ;
                // Until the finger leaves the touch-slop square around the down point, nothing
                // moves and no direction is chosen.
                if (Math.abs(endPointX - downX) < scaledTouchSlop
                        && Math.abs(endPointY - downY) < scaledTouchSlop) {
                    break;
                }
                if (v instanceof AbsListView) { //cancel ListView's information
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    v.onTouchEvent(cancelEvent);
                }

                if (touchDirection == 0) {
                    //beginPoint unchanged
                    int beginPointX = downX;
                    int beginPointY = downY;
                    // For a move up and to the right, each distance is divided by its
                    // release-threshold fraction. dx 30 and dy 60 give 150 against about 180, so
                    // the drag counts as vertical.
                    if (endPointX > beginPointX && endPointY < beginPointY) {
                        float ratioX = (endPointX - beginPointX) / 0.2f;
                        float ratioY1 =
                                (beginPointY - endPointY) / 0.333f;
                        if (ratioX >= ratioY1) {
                            touchDirection = 2;
                        } else {
                            touchDirection = 1;
                        }
                    } else if (endPointX <= beginPointX && endPointY >= beginPointY) {
                        touchDirection = 0;
                    } else if (endPointX > beginPointX) {
                        touchDirection = 2;
                    } else {
                        touchDirection = 1;
                    }
                }

                switch (touchDirection) {
                    case 0:
                        break;
                    case 1:
                        // A fast upward fling dismisses at once; otherwise the drag is clamped so
                        // scrollY never goes below zero.
                        if (velocityTracker.getYVelocity() < -minFlingVelocity) {
                            isDismissing = true;
                            //slide up
                            animateOutDown();
                        } else {
                            if (getScrollY() + deltaY < 0) {
                                break;
                            }
                            scrollBy(0, deltaY);
                        }
                        break;
                    case 2:
                        // A fast rightward fling dismisses at once; otherwise scrollX is kept at
                        // or below zero.
                        if (velocityTracker.getXVelocity() > minFlingVelocity) {
                            isDismissing = true;
                            animateOutLeft();
                        } else {
                            if (getScrollX() + deltaX > 0) {
                                break;
                            }
                            scrollBy(deltaX, 0);
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (touchDirection) {
                    case 1:
                        //current status y
                        int scrollY = getScrollY();
                        // On release, dismisses once the content has moved up by more than a third
                        // of the height.
                        if (scrollY > getHeight() * 0.333f) {
                            isDismissing = true;
                            animateOutDown();
                        }
                        break;
                    case 2:
                        //current status x
                        int scrollX = getScrollX();
                        // Dismisses once the content has moved right by more than a fifth of the
                        // width.
                        if (scrollX < -getWidth() * 0.2f) {
                            isDismissing = true;
                            animateOutLeft();
                        }
                        break;
                }
                // The tracker is dropped here and obtained afresh on the next event. Control then
                // falls through to default, so a release that did not dismiss snaps back, as does
                // a cancel or any other action.
                velocityTracker.recycle();
                velocityTracker = null;
            default:
                if (!isDismissing) {
                    animateBack();
                }
                break;
        }
        // When the touched view is a scroll view or a list, its own handling decides the return
        // value.
        if (v instanceof ScrollView || v instanceof AbsListView) {
            touchBeConsumed = v.onTouchEvent(event);
        }
        return touchBeConsumed;
    }

    public void setSlidingFinishListener(SlidingFinishListener listener) {
        slidingFinishListener = listener;
    }

    public interface SlidingFinishListener {
        void onSlideFinished();
    }
}
