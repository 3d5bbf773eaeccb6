/*
 * Draws a round icon: a circle filled in the theme's primary color with either a white arc or a
 * white check mark on top. Animators in the same package drive the arc by writing startAngle and
 * sweepAngle and calling invalidate. startAnimation then switches the view to check mode for good
 * and grows the check stroke by stroke over 240 ms. onSizeChanged must run before startAnimation,
 * because it sets the check points and segment lengths that the animation divides by. A
 * DeleteAnimationListener, if set, is notified when the check animation starts.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.animation.PathInterpolatorCompat;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.ThemeColors;

public class FileDeletingIconView extends View {
    private Paint arcPaint;
    private Paint fillPaint;
    private Paint checkPaint;
    private int iconSize;
    private RectF bounds;
    /**
     * Arc start in degrees. -90 is twelve o'clock, since Canvas angles run clockwise from three
     * o'clock; it is package-private so package animators can write it directly.
     */
    float startAngle;
    /**
     * Arc sweep in degrees. It is 0 until an animator sets it, so only the circle shows at first;
     * negative values draw counterclockwise.
     */
    float sweepAngle;
    /**
     * Once true, onDraw paints the check path instead of the arc, and nothing in this class sets
     * it back.
     */
    private boolean showCheck;
    private Path checkPath = new Path();

    private Point startPoint = new Point();
    private Point middlePoint = new Point();
    private Point endPoint = new Point();
    private float firstSegmentLength;
    private float secondSegmentLength;
    private float totalLength;

    public FileDeletingIconView(Context context) {
        super(context);

        startAngle = -90;
        initPaints();
    }

    public FileDeletingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        startAngle = -90;
        initPaints();
    }

    public FileDeletingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startAngle = -90;
        initPaints();
    }

    private void initPaints() {
        bounds = new RectF();

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(BitmapUtils.dpToPx(2));
        arcPaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ThemeColors.getPrimaryColor());
        fillPaint.setStyle(Paint.Style.FILL);

        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setColor(Color.WHITE);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeWidth(BitmapUtils.dpToPx(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(iconSize / 2, iconSize / 2, iconSize / 2, fillPaint);

        if (showCheck) {
            canvas.drawPath(checkPath, checkPaint);
        } else {
            canvas.drawArc(bounds, startAngle, sweepAngle, false, arcPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        iconSize = Math.min(width, height);
        // Integer division insets the arc box by an eighth: for a 300 px view, 300/8 is 37 and
        // 37*7 is 259.
        bounds.set(iconSize / 8, iconSize / 8, iconSize / 8 * 7, iconSize / 8 * 7);

        // Check mark vertices, scaled to half the view size
        int size = Math.min(width, height) / 2;
        // For a 300 px view size is 150, giving start (85,140), middle (145,200) and end
        // (235,100). The first stroke is about 84.9 px, the second about 134.5 px, about 219.4 px
        // in total.
        startPoint.set(size * 17/30, size * 28/30);
        middlePoint.set(size * 29/30, size * 40/30);
        endPoint.set(size * 47/30, size * 20/30);
        firstSegmentLength = (float) Math.sqrt(Math.pow(startPoint.x - middlePoint.x, 2) + Math.pow(startPoint.y - middlePoint.y, 2));
        secondSegmentLength = (float) Math.sqrt(Math.pow(endPoint.x - middlePoint.x, 2) + Math.pow(endPoint.y - middlePoint.y, 2));
        totalLength = firstSegmentLength + secondSegmentLength;
    }

    public interface DeleteAnimationListener {
        void onFinished();
    }

    private DeleteAnimationListener listener;

    public final void startAnimation() {
        showCheck = true;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(240);
        animator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                float animLength = totalLength * factor;

                // The animated value stays within 0 to 1, so every frame clears the path and
                // rebuilds it from the start point rather than extending it.
                if (factor <= 1F) {
                    checkPath.reset();
                    checkPath.moveTo(startPoint.x, startPoint.y);
                }

                // Past the first stroke, the whole first stroke is drawn and then the second up to
                // the leftover length. With the 300 px numbers, a value of 0.5 gives about 109.7
                // px, 24.8 px into the second stroke, ending near (161.6,181.5).
                if (animLength > firstSegmentLength) {
                    checkPath.moveTo(startPoint.x, startPoint.y);
                    checkPath.lineTo(middlePoint.x, middlePoint.y);
                    checkPath.lineTo(middlePoint.x + (endPoint.x - middlePoint.x) * (animLength - firstSegmentLength) / secondSegmentLength,
                                     middlePoint.y + (endPoint.y - middlePoint.y) * (animLength - firstSegmentLength) / secondSegmentLength);
                } else {
                    checkPath.lineTo(startPoint.x + (middlePoint.x - startPoint.x) * animLength / firstSegmentLength,
                                     startPoint.y + (middlePoint.y - startPoint.y) * animLength / firstSegmentLength);
                }

                invalidate();
            }
        });
        animator.setStartDelay(40);
        // The listener is called from onAnimationStart, so it fires as the check begins drawing.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(final Animator animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        animator.start();
    }

    public void setListener(DeleteAnimationListener listener) {
        this.listener = listener;
    }
}
