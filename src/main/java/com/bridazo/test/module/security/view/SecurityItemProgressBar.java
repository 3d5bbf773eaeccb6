/*
 * Draws a round status indicator that spins and then settles into a closed ring with a mark.
 * startAnimation begins a repeating 1200 ms spin of a grey arc; setting restartPending makes the
 * next repeat cancel the spin and run a 400 ms finish that closes the ring and draws a tick when
 * checked, or a vertical bar and dot in the accent colour otherwise. The animators share the
 * angles and fractions with onDraw, and onMeasure must run first to size the arc and strokes.
 */
package com.bridazo.test.module.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;

public class SecurityItemProgressBar extends View {

    /**
     * Inset by 5% on every side because the stroke is 10% of the width, so half the stroke still
     * falls inside the view.
     */
    private RectF arcBounds = new RectF();

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint accentPaint;

    /**
     * Measured width, used for both axes, so the drawing assumes a square view.
     */
    private float size;

    /**
     * Read only when the spin repeats, so setting it takes effect at the end of the current 1200
     * ms cycle.
     */
    public boolean restartPending;
    private ValueAnimator spinAnimator;
    float startAngle = -90;
    float sweepAngle = 0;
    boolean checked;
    float checkedFraction;
    float progressFraction;

    public SecurityItemProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public SecurityItemProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SecurityItemProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        setBackgroundDrawable(null);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#979797"));
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#4e9cf5"));
        progressPaint.setAntiAlias(true);

        accentPaint = new Paint();
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setStrokeCap(Paint.Cap.ROUND);
        accentPaint.setColor(getResources().getColor(R.color.l_));
        accentPaint.setAntiAlias(true);

        // The start angle runs from -90 to 630, two full turns per cycle, speeding up and slowing
        // down within each cycle.
        spinAnimator = ValueAnimator.ofFloat(-90, 630);
        spinAnimator.setDuration(1200);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);
        spinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                startAngle = (float) animation.getAnimatedValue();
                // Sweep grows to 240 degrees over the first 20% of the cycle, holds until 60%,
                // then shrinks back; for example fraction 0.1 gives 120 and fraction 0.8 gives 240
                // - 240 * 0.2 / 0.4 = 120.
                if (fraction < 0.2) {
                    sweepAngle = 240.0f * fraction / 0.2f;
                } else if (fraction > 0.6) {
                    sweepAngle = 240.0f - 240.0f * (fraction - 0.6f) / 0.4f;
                } else {
                    sweepAngle = 240.0f;
                }
                invalidate();
            }
        });
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (restartPending) {
                    // Cancelling here stops further repeats and makes isRunning false, which moves
                    // onDraw off the grey track onto the tick or accent branch.
                    spinAnimator.cancel();

                    ValueAnimator finishAnimator = ValueAnimator.ofFloat(0, 1);
                    finishAnimator.setDuration(400);
                    finishAnimator.setInterpolator(new LinearInterpolator());
                    finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // checked is read on every frame, so setState must be called before
                            // the finish runs; only the matching fraction advances and drives its
                            // mark.
                            if (checked) {
                                checkedFraction = animation.getAnimatedFraction();
                            } else {
                                progressFraction = animation.getAnimatedFraction();
                            }
                            // The ring closes from 0 to 360 degrees in the first 200 ms; the marks
                            // in onDraw only appear from fraction 0.5 on, once it is whole.
                            if (animation.getAnimatedFraction() < 0.5) {
                                sweepAngle = 360.0f * animation.getAnimatedFraction() / 0.5f;
                            } else {
                                sweepAngle = 360.0f;
                            }
                            invalidate();
                        }
                    });
                    finishAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            startAngle = -90;
                            sweepAngle = 0;
                        }
                    });
                    finishAnimator.start();
                }
            }
        });
    }

    public void setState(boolean checked) {
        this.checked = checked;
    }

    public final void startAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                spinAnimator.start();
            }
        });
    }

    /**
     * Acts only while the spin runs, and strips every listener first so the repeat listener can no
     * longer launch the finish; with the update listener gone, the arc also stops redrawing if the
     * animator is started again.
     */
    public final void stopAnimation() {
        if (spinAnimator.isRunning()) {
            spinAnimator.removeAllUpdateListeners();
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (spinAnimator.isRunning()) {
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);
        } else {
            if (checked) {
                canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
                // The first tick stroke grows from (0.25, 0.55) to (0.4, 0.7) of size over
                // fraction 0.5 to 0.67; halfway, at 0.585, it ends at (0.325, 0.625).
                if (checkedFraction >= 0.5f && checkedFraction < 0.67f) {
                    canvas.drawLine(size * 0.25f, size * 0.55f, size * 0.25f + size * 0.15f * (checkedFraction - 0.5f) / 0.17f, size * 0.55f + size * 0.15f * (checkedFraction - 0.5f) / 0.17f, progressPaint);
                } else if (checkedFraction >= 0.67) {
                    canvas.drawLine(size * 0.25f, size * 0.55f, size * 0.4f, size * 0.7f, progressPaint);
                    canvas.drawLine(size * 0.4f, size * 0.7f, size * 0.4f + size * 0.32f * (checkedFraction - 0.67f) / 0.33f, size * 0.7f - size * 0.32f * (checkedFraction - 0.67f) / 0.33f, progressPaint);
                }
            } else {
                canvas.drawArc(arcBounds, startAngle, sweepAngle, false, accentPaint);
                // The bar grows down from 0.25 to 0.59 of size over fraction 0.6 to 0.9, after
                // which the dot from 0.73 to 0.76 is added.
                if (progressFraction > 0.6 && progressFraction < 0.9) {
                    canvas.drawLine(size / 2, size * 0.25f, size / 2, size * 0.25f + size * 0.34f * (progressFraction - 0.6f) / 0.3f, accentPaint);
                } else if (progressFraction >= 0.9) {
                    canvas.drawLine(size / 2, size * 0.25f, size / 2, size * 0.59f, accentPaint);
                    canvas.drawLine(size / 2, size * 0.73f, size / 2, size * 0.76f, accentPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = getMeasuredWidth();
        arcBounds.set(size * 0.05f, size * 0.05f, size * 0.95f, size * 0.95f);
        // At a width of 100 px the arc bounds span 5 to 95 and the 10 px stroke reaches 0 to 100.
        trackPaint.setStrokeWidth(size * 0.1f);
        progressPaint.setStrokeWidth(size * 0.1f);
        accentPaint.setStrokeWidth(size * 0.1f);
    }
}
