/*
 * Draws one centred stroked circle that shrinks while it fades in and back out. onMeasure derives
 * the start radius (half the width) and the end radius. On first use, startAnimations builds three
 * 480 ms animators for radius, stroke width and alpha, and onDraw paints whatever values they last
 * wrote. startAnimations must run after the view has been measured, because the animators capture
 * the radii when they are created.
 */
package com.bridazo.test.ratealert.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.ColorUtil;
import com.solvivan.rocketclean.R;

public class FocusCircleView extends View {
    private Paint paint = new Paint();
    private ValueAnimator radiusAnimator;
    private ValueAnimator strokeAnimator;
    private ValueAnimator alphaAnimator;
    private float startRadius;
    private float endRadius;
    private int width;
    private int height;
    /**
     * Written by the animator listeners and read in onDraw; they stay zero until an animation
     * runs, so nothing visible is drawn before then.
     */
    float radius;
    float strokeWidth;
    float alpha;

    public FocusCircleView(Context context) {
        this(context, null);
    }

    public FocusCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ColorUtil.getColor(context, R.color.nb));
    }

    public final void startAnimations() {
        // The animators are created only once, so later calls replay the radii captured at the
        // first call even if the view is measured again.
        if (radiusAnimator == null) {
            radiusAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
            radiusAnimator.setDuration(480L);
            radiusAnimator.setInterpolator(new DecelerateInterpolator());
            radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    radius = (float) animator.getAnimatedValue();
                    // Only the radius listener invalidates; the stroke and alpha values share the
                    // same duration and are picked up by that redraw.
                    invalidate();
                }
            });

            strokeAnimator = ValueAnimator.ofFloat(6, 3);
            strokeAnimator.setDuration(480L);
            strokeAnimator.setInterpolator(new LinearInterpolator());
            strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    strokeWidth = (float) animator.getAnimatedValue();
                }
            });

            // Three evenly spaced keyframes: the value climbs from 0 to 120 over the first 240 ms
            // and from 120 to 480 over the last 240 ms.
            alphaAnimator = ValueAnimator.ofFloat(0, 120.0f, 480.0f);
            alphaAnimator.setDuration(480L);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animator) {
                    float animatedValue = (float) animator.getAnimatedValue();
                    // Alpha rises, then falls: a value of 60 gives 0.5, 120 gives 1, 300 gives 1 -
                    // 180/360 = 0.5 and 480 gives 0.
                    if (animatedValue <= 120) {
                        alpha = animatedValue / 120;
                    }
                    if (animatedValue > 120) {
                        alpha = 1 - (animatedValue - 120) / 360;
                    }
                }
            });
        }
        radiusAnimator.start();
        strokeAnimator.start();
        alphaAnimator.start();
    }

    /**
     * end() jumps each animator to its final value, so the circle settles at the end radius with
     * alpha 0, which leaves it invisible.
     */
    public final void cancelAnimations() {
        if (radiusAnimator != null) {
            radiusAnimator.end();
        }
        if (strokeAnimator != null) {
            strokeAnimator.end();
        }
        if (radiusAnimator != null) {
            alphaAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha((int) (alpha * 255));
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // For a width of 160 px the circle starts at radius 80 and ends at (int) 25.0 = 25; the
        // int cast drops any fraction.
        startRadius = width / 2f;
        endRadius = (int) (startRadius * 0.3125f);
        setMeasuredDimension(width, height);
    }
}
