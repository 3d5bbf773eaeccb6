/*
 * Draws a ring of dots around the view's centre and spins it by redrawing at an angle fed by an
 * endlessly repeating linear ValueAnimator. startRotate and stopRotate manage that single
 * animator, and detaching from the window stops it. After a stop the last angle is kept, so the
 * ring is drawn frozen where it halted.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Busy indicator of the security scan page: eight white dots on a circle, fading from the head
 * dot backwards, turning once per second while rotating.
 */
public class RotatePointsView extends View {
    private static final int POINT_COUNT = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator rotateAnimator;
    private float angle;

    public RotatePointsView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public RotatePointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public RotatePointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    /**
     * Starts turning; a second call while turning does nothing.
     */
    public void startRotate() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return;
        }
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    public void stopRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRotate();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Before layout the size is zero, so nothing is drawn.
        if (size <= 0) {
            return;
        }
        // For a 140 px square view, each dot has radius 10 and sits on a circle of radius 60, so
        // the outer edges of the dots touch the view's edge.
        float pointRadius = size / 14f;
        float circleRadius = size / 2f - pointRadius;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(angle);
        for (int i = 0; i < POINT_COUNT; i++) {
            // Alpha falls in integer steps of 255/8: 255, 224, 192 and so on, down to 32 for the
            // last dot.
            paint.setAlpha(255 - i * 255 / POINT_COUNT);
            // Dot 0 sits straight up, and the negative angles place later, fainter dots
            // counterclockwise. That puts them behind the head dot as the canvas turns clockwise
            // with a growing angle.
            double radians = -2 * Math.PI * i / POINT_COUNT;
            canvas.drawCircle((float) (circleRadius * Math.sin(radians)), (float) (-circleRadius * Math.cos(radians)), pointRadius, paint);
        }
        canvas.restore();
    }
}
