/*
 * Draws a circular progress indicator in three layers: a faint full track, a solid arc whose sweep
 * in degrees is the public progress field, and a translucent accent-colored pie wedge set by
 * startAngle and sweepAngle. progress, looping, stopped and animatorSet are public and set from
 * outside, while CircleProgressLoopListener resets the wedge and launches startFillAnimation.
 * Bounds and radius come from onSizeChanged; before it runs they are empty and zero.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.BitmapUtils;

public class CircleProgressView extends View {
    /**
     * Stroke width in pixels, shared by track and arc; half of it insets the bounds in
     * onSizeChanged.
     */
    private static final int strokeWidth = BitmapUtils.dpToPx(4);
    private final int trackColor;
    /**
     * Sweep of the solid arc in degrees, drawn clockwise from the top; 360 closes the ring.
     */
    public float progress;
    public boolean visible, looping;
    public AnimatorSet animatorSet;
    private int radius;
    private RectF arcBounds = new RectF();
    private Paint strokePaint;
    private Paint fillPaint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Set false at the end of the constructor; CircleProgressLoopListener replays animatorSet only
     * while it is false.
     */
    public boolean stopped = true;

    ProgressFinishListener listener;

    /**
     * Angles of the filled wedge, reset by CircleProgressLoopListener to -90 (top) and 0 (nothing
     * drawn).
     */
    float startAngle, sweepAngle;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        visible = true;
        trackColor = getResources().getColor(R.color.circle_progress);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);        //设置画笔宽度

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ThemeColors.getThemeColor(context, R.attr.colorAccent));
        // 51 of 255 is about 20 % opacity, so the wedge tints rather than covers.
        fillPaint.setAlpha(51);
        fillPaint.setAntiAlias(true);//抗锯齿,更清晰

        // Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw in
        // onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        stopped = false;
    }

    /**
     * Plays a one-second 0 to 1 animation eased fast-out-slow-in; its frames and its end go to the
     * two listener objects built around the view.
     */
    static void startFillAnimation(CircleProgressView view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(1000L);
        animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        animator.addUpdateListener(new CircleProgressFillUpdateListener(view));
        animator.addListener(new CircleProgressFillListener(view));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.setDrawFilter(drawFilter);

        strokePaint.setColor(trackColor);
        // Alpha 25 of 255 turns the track into a faint ring behind the solid arc.
        strokePaint.setAlpha(25);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);

        strokePaint.setAlpha(255);
        // -90 degrees is twelve o'clock; progress 90 draws a quarter ring to three o'clock.
        canvas.drawArc(arcBounds, -90.0F, progress, false, strokePaint);

        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, fillPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Half the stroke is inset so the stroke stays inside the view; for a 200 x 200 view with
        // a 12 px stroke, i is 6, bounds run 6 to 194 and radius is 94, matching the arc.
        int i = strokeWidth / 2;
        this.arcBounds = new RectF(i, i, width - i, height - i);
        radius = Math.min(width, height) / 2 - i;
    }

    public void setListener(ProgressFinishListener listener) {
        this.listener = listener;
    }

    public interface ProgressFinishListener {
        void onFinish();
    }
}
