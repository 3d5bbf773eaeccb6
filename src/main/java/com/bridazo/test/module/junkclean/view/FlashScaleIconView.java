/*
 * Draws a 40 dp icon badge: a bitmap from a vector drawable tinted by a color filter, two thin
 * opposite arcs circling it and a filled disk behind it. startAnimation grows both arcs to 120
 * degrees and then spins them without end. animateColor tints the icon toward a given color,
 * pulses the view's scale, shows the disk and stops the spin when it finishes. Drawing uses the
 * fixed 40 dp width and height fields, not the measured size, while the disk radius comes from the
 * measured width.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;

import com.solvivan.rocketclean.BitmapUtils;

public class FlashScaleIconView extends View {
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap icon;
    private Matrix iconMatrix = new Matrix();
    private RectF arcBounds = new RectF();
    /**
     * pulseRadius stays 0, hiding the disk, until animateColor starts; sweepAngle is each arc's
     * length and startAngle the first arc's start, -90 being twelve o'clock.
     */
    private float pulseRadius, sweepAngle, startAngle;

    private int width, height;
    private ValueAnimator rotateAnimator;

    public FlashScaleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        startAngle = -90F;
        // Drawing size is fixed at 40 dp in pixels; icon, arcs and disk center are laid out in
        // this box whatever size the view is given.
        width = BitmapUtils.dpToPx(40);
        height = BitmapUtils.dpToPx(40);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.flash);
        // The first attribute of the flash styleable names the vector drawable; -1 comes back when
        // it is absent.
        int vectorDrawableId = typedArray.getResourceId(0, -1);
        Drawable drawable = VectorDrawableCompat.create(getResources(), vectorDrawableId, null);
        icon = BitmapUtils.toBitmap(drawable);
        typedArray.recycle();

        float borderWidth = BitmapUtils.dpToPx(1.2F);

        // Integer halves of the leftover space center the icon; a 120 px box and a 72 px bitmap
        // give an offset of 24 px on each axis.
        iconMatrix.setTranslate((width - icon.getWidth()) / 2, (height - icon.getHeight()) / 2);

        // Inset by the full border width, so the 1.2 dp stroke, centered on these bounds, stays
        // inside the box with half a stroke to spare.
        arcBounds.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(borderWidth);
        arcPaint.setColor(getResources().getColor(R.color.flash_icon));
        // Alpha is set after the color so the arcs draw at about 20 % opacity.
        arcPaint.setAlpha(51);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setColor(getResources().getColor(R.color.flash_icon));
        // SRC_IN keeps the bitmap's shape and alpha but paints every pixel in one color;
        // animateColor swaps this filter each frame.
        iconPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.flash_icon), PorterDuff.Mode.SRC_IN));

    }

    /**
     * Two timed phases: after 200 ms the sweep grows linearly from 0 to 120 degrees over 600 ms,
     * ending at 800 ms, when the rotation, delayed 800 ms, begins. Turning 180 degrees per 600 ms
     * cycle and restarting looks seamless because the two arcs sit 180 degrees apart, so the
     * picture at 180 matches the one at 0.
     */
    public final void startAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 120);
        valueAnimator.setDuration(600).setInterpolator(new LinearInterpolator());
        valueAnimator.setStartDelay(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator frame) {
                sweepAngle = (float) frame.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();

        rotateAnimator = ValueAnimator.ofFloat(0, 180);
        rotateAnimator.setDuration(600).setInterpolator(new LinearInterpolator());
        rotateAnimator.setStartDelay(800);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator frame) {
                // The start angle runs from -90 to 90; the second arc in onDraw trails by 180
                // degrees.
                startAngle = -90 + (float) frame.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    /**
     * Replaces the bitmap and re-centers it in the 40 dp box with the constructor's offset rule.
     */
    public void setFlashSrc(int drawable) {
        Drawable mDrawable = VectorDrawableCompat.create(getResources(), drawable, null);
        icon = BitmapUtils.toBitmap(mDrawable);
        iconMatrix.setTranslate((width - icon.getWidth()) / 2, (height - icon.getHeight()) / 2);
        invalidate();
    }

    /**
     * Plays tint and scale pulse together for 600 ms with fast-out-slow-in easing, the set's
     * duration and interpolator applying to both; when the set ends the endless rotation is
     * cancelled, leaving the arcs where they stopped.
     */
    public final void animateColor(int color) {

        // ArgbEvaluator blends each channel separately from flash_icon_start to the given color.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.flash_icon_start), color);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                iconPaint.setColorFilter(new PorterDuffColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_IN));
                invalidate();
            }
        });

        // Scale goes 1, 1.2, 1, so the whole view swells by a fifth mid-animation and ends at
        // normal size.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 1.2F, 1);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator frame) {
                float scale = (float) frame.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                // From here the disk has half the measured width as radius while being centered on
                // the 40 dp box, so the two agree only when the view is 40 dp wide.
                pulseRadius = getWidth() / 2;
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600).setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Null when startAnimation has never run, since animateColor can be called on its
                // own.
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
            }
        });
        animatorSet.playTogether(colorAnimator, scaleAnimator);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        // The second arc is the first turned half a circle, giving two arcs on opposite sides.
        canvas.drawArc(arcBounds, startAngle + 180, sweepAngle, false, arcPaint);

        canvas.drawCircle(width / 2, height / 2, pulseRadius, circlePaint);
        // Icon drawn last so it sits on top of the disk.
        canvas.drawBitmap(icon, iconMatrix, iconPaint);
    }

    /**
     * Only the endless rotation is cancelled; a sweep still growing runs to its end, and the arcs
     * stay at their last angle.
     */
    public final void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}
