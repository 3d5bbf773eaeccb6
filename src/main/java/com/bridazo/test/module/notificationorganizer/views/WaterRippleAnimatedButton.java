/*
 * Draws a button that bobs up and down and, while its animation runs, fills a growing circle
 * clipped to a rounded rectangle behind a white label. startAnimation builds an AnimatorSet from a
 * ripple ValueAnimator and a translationY ObjectAnimator. The ripple animator's updates set
 * rippleRadius and call invalidate, and onDraw reads that radius. onSizeChanged must have run with
 * a nonzero size first, because it builds clipPath and maxRippleRadius. onDraw never calls
 * super.onDraw, so the label is always the R.string.cc resource rather than any text set on the
 * button.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.BitmapUtils;

public class WaterRippleAnimatedButton extends AppCompatButton {

    /**
     * Converted from 4dp once, when the class loads. cornerRadii repeats it eight times because
     * addRoundRect takes an x and y radius for each of the four corners.
     */
    private static final float cornerRadius = BitmapUtils.dpToPx(4);
    private static final float[] cornerRadii =
            new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;

    private RectF rippleBounds;
    private float rippleRadius;
    private float maxRippleRadius;

    private AnimatorSet animatorSet;

    /**
     * Read only when startAnimation builds the animators, so a later setRepeatCount call does not
     * change a set that has already started.
     */
    private int repeatCount = ValueAnimator.INFINITE;

    /**
     * Stays empty until onSizeChanged sees a nonzero size.
     */
    private Path clipPath = new Path();

    public WaterRippleAnimatedButton(Context context) {
        super(context);
        initPaint();
    }

    public WaterRippleAnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaterRippleAnimatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        rippleRadius = 0f;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(BitmapUtils.dpToPx(16));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            textPaint.setTypeface(Typeface.SANS_SERIF);
        }
        // Cached once; later code changes only the paint's color, which leaves these metrics
        // valid.
        fontMetrics = textPaint.getFontMetrics();

        rippleBounds = new RectF(0f, 0f, 0f, 0f);
    }

    public final void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both the clip and the circle apply only while the set runs, so a cancelled or finished
        // animation leaves just the label.
        if (animatorSet != null && animatorSet.isRunning()) {

            canvas.clipPath(clipPath);

            // The same paint draws both the circle and the text, so its color has to be set before
            // each draw.
            textPaint.setColor(getResources().getColor(R.color.bzb_ripple_button_text));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, rippleRadius, textPaint);
        }

        textPaint.setColor(Color.WHITE);
        // top is negative and bottom positive, so this centers the glyphs vertically: height 48,
        // top -16 and bottom 4 give 24 + 8 - 2 = 30.
        int baseline = (int)(getHeight() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText(getContext().getString(R.string.cc), getWidth() / 2, baseline, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {

            rippleBounds.set(0, 0, w, h);

            clipPath.reset();
            clipPath.addRoundRect(rippleBounds, cornerRadii, Path.Direction.CW);

            // Uses integer halves: 200x48 gives 100 + 24 = 124. That is larger than the
            // half-diagonal of about 103, so the circle can cover every corner.
            maxRippleRadius = w / 2 + h / 2;
        }
    }

    public final void startAnimation() {
        // isStarted is also true during a start delay, so repeated calls do not stack a second
        // set.
        if (animatorSet != null && animatorSet.isStarted()) {
            return;
        }

        final ValueAnimator rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // From fraction 0 to 0.4 the radius grows linearly to the maximum (0.4 × 2.5 = 1),
                // and at 0.2 it is half the maximum. From 0.4 to 0.9 it holds its last value, then
                // it drops to 0 until the cycle restarts.
                if (animation.getAnimatedFraction() < 0.4f) {
                    rippleRadius = maxRippleRadius * animation.getAnimatedFraction() * 2.5f;
                }
                if (rippleRadius > 0f && animation.getAnimatedFraction() >= 0.9f) {
                    rippleRadius = 0f;
                }
                invalidate();
            }
        });
        rippleAnimator.setRepeatCount(repeatCount);
        rippleAnimator.setRepeatMode(ValueAnimator.RESTART);
        rippleAnimator.setInterpolator(new LinearInterpolator());

        // Moves up by the bounce dimension and back to 0; the int cast truncates fractional
        // pixels.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(WaterRippleAnimatedButton.this,
                PropertyValuesHolder.ofFloat("translationY", 0f, -1 * (int) getResources().getDimension(R.dimen.bzb_ripple_button_bounce), 0));
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.setRepeatCount(repeatCount);
        shakeAnimator.setRepeatMode(ValueAnimator.RESTART);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shakeAnimator, rippleAnimator);
        // The duration set on the AnimatorSet applies to both children, so each ripple cycle lines
        // up with one bounce.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
