/*
 * Fills a circle centred in the view and animates its drop shadow between a small base shadow and
 * a larger one. Shadow radius and vertical offset are each a small base value plus an animated
 * extra that runs from 0 to the resource-defined range. The two animator factories write those
 * extras and invalidate the view, and onDraw reapplies the shadow layer before each draw. The
 * circle's centre and radius are fixed on the first measure pass only.
 */
package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.R;

/**
 * Circular background with an animated shadow for game boost
 */
public class GameBoostCleanBackgroundView extends View {

    private Paint paint;
    private float centerX, centerY, radius;
    /**
     * Replaced in init by a dimension resource, so this default is never used for drawing.
     */
    private float radiusInset = 15f;

    private float shadowRadius;
    private float shadowOffsetY;

    private float largeShadowRadius;
    private float smallShadowRadius;
    private float shadowRadiusRange;

    private float largeShadowOffset;
    private float smallShadowOffset;
    private float shadowOffsetRange;

    private boolean measured;

    public GameBoostCleanBackgroundView(Context context) {
        super(context);
        init();
    }

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        largeShadowRadius = getResources().getDimensionPixelSize(R.dimen.n9);
        smallShadowRadius = getResources().getDimensionPixelSize(R.dimen.na);
        // The animated extras stay within 0..this range, so the total shadow radius stays between
        // the small and large values.
        shadowRadiusRange = largeShadowRadius - smallShadowRadius;

        largeShadowOffset = getResources().getDimensionPixelSize(R.dimen.n8);
        smallShadowOffset = getResources().getDimensionPixelSize(R.dimen.n_);
        shadowOffsetRange = largeShadowOffset - smallShadowOffset;

        shadowOffsetY = 0;
        shadowRadius = 0;
        radiusInset = getResources().getDimensionPixelSize(R.dimen.n5);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.k7));
        // Sets a zero-radius, zero-offset shadow; onDraw replaces it on every frame.
        paint.setShadowLayer(shadowRadius, 0, shadowOffsetY, getResources().getColor(R.color.k8));
    }


    /**
     * The 0..100 values are never read; only the animated fraction is used. Over 500 ms the extras
     * fall from the full range to zero. At fraction 0.25, both extras are 0.75 of their range.
     */
    public final Animator getShadowInvisibleAnimator() {
        ValueAnimator floatAnimator
                = ValueAnimator.ofFloat(0, 100);
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float progress = animator.getAnimatedFraction();
                shadowRadius = shadowRadiusRange * (1.0f - progress);
                shadowOffsetY = shadowOffsetRange * (1.0f - progress);
                invalidate();
            }
        });
        floatAnimator.setDuration(500);
        return floatAnimator;
    }

    /**
     * Mirror of the invisible animator, growing the extras from zero to the full range over 300
     * ms.
     */
    public final Animator getShadowVisibleAnimator() {
        ValueAnimator floatAnimator
                = ValueAnimator.ofFloat(0, 100);
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float progress = animator.getAnimatedFraction();
                shadowRadius = shadowRadiusRange * progress;
                shadowOffsetY = shadowOffsetRange * progress;
                invalidate();
            }
        });
        floatAnimator.setDuration(300);
        return floatAnimator;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Must run on each draw, because the animators only change the fields and the paint keeps
        // the shadow it was last given.
        paint.setShadowLayer(shadowRadius + smallShadowRadius, 0, shadowOffsetY + smallShadowOffset,
                getResources().getColor(R.color.k8));
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only the first measurement sets the geometry, so later size changes do not move or
        // resize the circle.
        if (!measured) {
            centerX = width / 2f;
            centerY = height / 2f;
            // The halving is integer division before the inset. For example, 301 by 400 gives 150,
            // not 150.5, and then the inset is subtracted.
            radius = Math.min(width, height) / 2 - radiusInset;
            measured = true;
        }
    }
}
