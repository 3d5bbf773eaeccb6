/*
 * Draws a circular progress ring with a centered percentage label. onSizeChanged works out the
 * center, the radius and the arc bounds, and onDraw reuses them on every frame. setCurrentProgress
 * animates the shared progress field from 0 to the target over 1000 ms and redraws on each
 * animation step. Progress is treated as a fraction: it gives 360 * progress degrees of arc and a
 * label of progress * 100 percent.
 */
package com.bridazo.test.main.tabme.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.BitmapUtils;

public class CircleProgressBarView extends View {

    private Paint backgroundPaint, arcPaint, textPaint;
    private int strokeWidth;
    private RectF arcRect = new RectF();
    private int centerX, centerY, radius;
    private float progress;

    public CircleProgressBarView(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints(){
        // This pixel width is shared by both ring paints. It is also subtracted from the radius in
        // onSizeChanged so the stroke stays inside the view.
        strokeWidth = Math.round(BitmapUtils.dpToPx(6));

        // init background paint
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#7EC0EE"));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.parseColor("#357add"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(BitmapUtils.dpToPx(24.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.ak));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius comes from the width alone. For example, a 200 px width with an 18 px stroke
        // gives centerX 100 and radius 82.
        radius = centerX - strokeWidth;

        // init arcRect
        arcRect.left = centerX - radius;
        // arcRect bounds the same circle that drawCircle uses, so the progress arc lies exactly on
        // top of the background ring.
        arcRect.top = centerY - radius;
        arcRect.right = centerX + radius;
        arcRect.bottom = centerY + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Both colors are set again on every draw, so progress that falls back to 0.7 or below
        // returns to the normal color pair.
        if (progress > 0.7) {
            // warn in red above 70%
            backgroundPaint.setColor(Color.parseColor("#4ddd3535"));
            arcPaint.setColor(Color.parseColor("#dd3535"));
        } else {
            backgroundPaint.setColor(Color.parseColor("#4d357add"));
            arcPaint.setColor(Color.parseColor("#357add"));
        }
        // draw background circle
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // draw current progress
        canvas.drawArc(arcRect, -90, 360 * progress, false, arcPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The cast truncates the value, so 0.759 shows as "75%".
        String text = (int) (progress * 100) + "%";
        // The offset is half the font height minus its bottom. Adding it to centerY puts the
        // text's vertical middle on the circle's center.
        float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseline = centerY + distance;
        canvas.drawText(text, centerX, baseline, textPaint);
    }

    public float getCurrentProgress() {
        return progress;
    }

    public void setCurrentProgress(float newProgress) {
        // progress holds the target at once, then the animator restarts it from 0. While the
        // animation runs, getCurrentProgress returns the intermediate value.
        progress = newProgress;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, newProgress);

        // set animation duration
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Every animation frame overwrites progress and calls invalidate, which drives a
                // new onDraw.
                progress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
