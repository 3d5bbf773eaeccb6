/*
 * Draws a scanning ring in one of two modes chosen by state: in 100 a wide ring filled by a sweep
 * gradient with a short bright mark at its start, in 101 a themed bitmap rotated about the center;
 * a faint track and a solid progress arc are drawn over either. startAnimation switches to 101,
 * spins the bitmap one turn every 500 ms without end, grows the progress arc to a full circle in
 * 1.5 s, then calls the ScanFinishListener unless that sweep was cancelled. gradientMatrix serves
 * as the gradient's local matrix and as the bitmap's draw matrix.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.ThemeColors;

public class ScanCircleProgressView extends View {
    /**
     * 3 dp in pixels; package-private because ScanRotationListener reads it.
     */
    static final int strokeWidth = BitmapUtils.dpToPx(3);
    private final int color;
    /**
     * Null until onSizeChanged builds it around the measured center.
     */
    SweepGradient gradient;
    Matrix gradientMatrix;
    Point center;
    public float sweepAngle;
    public ValueAnimator sweepAnimator;
    private Paint progressPaint, highlightPaint, gradientPaint;
    private int radius;
    private RectF arcBounds, progressBounds;
    private ScanFinishListener listener;
    private PaintFlagsDrawFilter drawFilter;
    private Bitmap icon;
    public ValueAnimator rotateAnimator;
    /**
     * 100 draws the gradient ring, 101 the rotating bitmap; any other value draws only track and
     * progress arc.
     */
    int state;
    float startAngle = -90F;

    public ScanCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBounds = new RectF();
        center = new Point();
        arcBounds = new RectF();
        state = 100;
        color = ThemeColors.getThemeColor(context, R.attr.scanProgressColor);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(color);
        // Alpha 204 of 255, about 80 %.
        highlightPaint.setAlpha(204);
        highlightPaint.setStyle(Paint.Style.STROKE);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.STROKE);
        // Once onDraw gives this paint the gradient shader, the shader's colors take the place of
        // this one.
        gradientPaint.setColor(ThemeColors.getThemeColor(context, android.R.attr.windowBackground));

        gradientMatrix = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        Resources resources = getResources();
        TypedValue value = new TypedValue();
        // resolveRefs true follows references so resourceId names the actual drawable.
        context.getTheme().resolveAttribute(R.attr.scanRotateDrawable, value, true);

        // Bitmap at the drawable's own size; onSizeChanged rescales it to fit the view.
        icon = BitmapUtils.toBitmap(resources.getDrawable(value.resourceId));
    }

    public final void startAnimation() {
        // Resetting the sweep and cancelling earlier animators lets startAnimation run again
        // without two sets writing the same fields; the cancel also suppresses the old sweep's
        // finish callback.
        sweepAngle = 0.0F;
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        rotateAnimator = ValueAnimator.ofFloat(0.0F, 360F);
        rotateAnimator.setDuration(500).setInterpolator(new LinearInterpolator());
        // -1 is INFINITE, so this runs until cancelled.
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator frame) {
                float angle = (float) frame.getAnimatedValue();
                // Rebuilt each frame: shift by strokeWidth, which centers the bitmap sized to the
                // view minus two strokes, then turn by angle about the center; 250 ms into a cycle
                // the bitmap is half a turn round.
                gradientMatrix.setTranslate(strokeWidth, strokeWidth);
                gradientMatrix.postRotate(angle, center.x, center.y);
                invalidate();
            }
        });

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 360F);
        sweepAnimator = valueAnimator;
        valueAnimator.setDuration(1500).setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancel calls onAnimationCancel before onAnimationEnd, so this flag keeps a stopped
            // or restarted scan from reporting finish; each start builds a fresh listener with the
            // flag false.
            private boolean cancelled;

            @Override
            public final void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (listener != null && !cancelled) {
                    listener.onFinish();
                }
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator frame) {
                // No invalidate here: the rotation runs alongside and invalidates every frame,
                // which also redraws the progress arc.
                sweepAngle = (float) frame.getAnimatedValue();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The set holds an endless animator and so never ends itself; completion is taken from the
        // sweep's own listener.
        animatorSet.playTogether(rotateAnimator, valueAnimator);
        animatorSet.start();

        state = 101;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        int i = strokeWidth / 2;
        progressBounds = new RectF(i, i, width - i, height - i);
        center = new Point(width / 2, height / 2);
        radius = Math.min(width, height) / 2 - i;

        // Ring thickness is 15 % of the width; a 400 px wide view gets a 60 px ring.
        float progressWidth = width * 0.15F;  //扫描环宽度

        // Each side moves in by half of stroke plus ring width, so the ring's outer edge meets the
        // track's inner edge; with a 9 px stroke and 400 px width, i is 4, the offset is 34.5,
        // bounds run 38.5 to 361.5 and the 60 px ring reaches out to 8.5, where the track's stroke
        // ends.
        arcBounds = new RectF(progressBounds.left + (strokeWidth + progressWidth) / 2, progressBounds.top + (strokeWidth + progressWidth) / 2, progressBounds.right - (strokeWidth + progressWidth) / 2, progressBounds.bottom - (strokeWidth + progressWidth) / 2);
        //设置高亮线的宽度
        highlightPaint.setStrokeWidth(progressWidth);
        //设置下面环的宽度
        gradientPaint.setStrokeWidth(progressWidth);

        // The gradient runs from the theme color with its alpha bits cleared, fully transparent,
        // to scanGradientColor ANDed bit by bit with that color. A sweep gradient starts at three
        // o'clock; rotating its matrix by startAngle (-90) puts the seam at twelve o'clock, where
        // the highlight mark is drawn.
        gradient = new SweepGradient(width / 2, height / 2, 0x00FFFFFF & color, ThemeColors.getThemeColor(getContext(), R.attr.scanGradientColor) & color);
        gradientMatrix.setTranslate(strokeWidth, strokeWidth);
        gradientMatrix.postRotate(startAngle, center.x, center.y);
        gradient.setLocalMatrix(gradientMatrix);

        // Sized to the view minus one stroke width on each side, to pair with the strokeWidth
        // shift in gradientMatrix.
        icon = BitmapUtils.scaleBitmap(icon, width - strokeWidth * 2, height - strokeWidth * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        switch (state) {
            case 100:
                gradientPaint.setShader(gradient);
                canvas.drawArc(arcBounds, startAngle, 360.0F, false, gradientPaint);
                // A 2 degree bright arc on the gradient's seam at startAngle.
                canvas.drawArc(arcBounds, startAngle, 2, false, highlightPaint);
                break;
            case 101:
                canvas.drawBitmap(icon, gradientMatrix, progressPaint);
                break;
        }

        progressPaint.setColor(color);
        // Alpha is set after setColor, which resets alpha to the color's own.
        progressPaint.setAlpha(25);
        canvas.drawCircle(center.x, center.y, radius, progressPaint);

        progressPaint.setColor(color);
        progressPaint.setAlpha(255);

        // Progress arc from twelve o'clock; sweepAngle 180 draws the right half.
        canvas.drawArc(progressBounds, -90F, sweepAngle, false, progressPaint);
    }

    /**
     * Cancelling the sweep sets its cancelled flag so no finish is reported; state stays 101.
     */
    public final void stopAnimation() {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    public void setListener(ScanFinishListener listener) {
        this.listener = listener;
    }

    public interface ScanFinishListener {
        void onFinish();
    }
}
