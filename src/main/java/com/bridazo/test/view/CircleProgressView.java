/*
 * Shows progress as a grey filled disc with a coloured arc drawn over it, starting at the top.
 * onSizeChanged fits the drawing rectangle inside the padding, and setProgress turns a fraction
 * into the arc's sweep angle and requests a redraw.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.ColorUtil;
import com.solvivan.rocketclean.R;

public class CircleProgressView extends View {

    private float sweepAngle;
    private RectF arcBounds = new RectF();
    private float strokeWidth;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private int padding;

    public CircleProgressView(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Sizes scale with screen density; at density 2 the stroke is 2.4 px and the padding is 8
        // px.
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = density * 1.2f;
        padding = (int) (density * 4f);
        sweepAngle = 0f;
        arcBounds = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(0xffd0d0d0);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(density * 3);
        progressPaint.setColor(ColorUtil.getColor(context, R.color.f));
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw background circle
        canvas.drawArc(arcBounds, 0, 360, true, backgroundPaint);
        // draw arc
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        float halfStroke = strokeWidth / 2f;
        // Insets by the padding plus half the stroke on every side; for a 100 px square at density
        // 2 the rectangle runs from 9.2 to 90.8.
        arcBounds.set(padding + halfStroke, padding + halfStroke, w - padding - halfStroke, h - padding - halfStroke);
    }

    /**
     * Takes a fraction of a full turn without clamping: 0.25 yields a sweep of -90, a quarter
     * ring.
     */
    public void setProgress(float progress) {
        // negative sweep draws counter-clockwise
        sweepAngle = -progress * 360;
        invalidate();
    }
}
