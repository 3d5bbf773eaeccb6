/*
 * Custom view that draws a rounded outline, a fixed label, a countdown number and, depending on
 * drawState, one of two tinted icons. Each animation writes into its fields and calls invalidate.
 * onSizeChanged works out all geometry and sets sized; until then onDraw draws nothing, and the
 * listeners that check sized do nothing. startAnimation widens the outline from a circle to the
 * full width while swapping the icon for the label, then runs the countdown fade. The listener
 * classes in this package read and write its package-private fields directly, and cancelAnimations
 * stops the animators kept in fields.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.ThemeColors;

public class BottomButton extends View {
    private static final int strokeWidth = BitmapUtils.dpToPx(2);
    /**
     * Read once, when the class loads, from the application context.
     */
    private static final String label = AppContext.getContext().getString(R.string.e3);
    private final int accentColor;
    Paint strokePaint;
    Paint iconPaint;
    Paint labelPaint;
    Paint countdownPaint;
    Matrix iconMatrix;
    /**
     * Stroke alpha taken from a theme attribute. startAnimation returns the stroke to it, and the
     * pulse dips away from it and back.
     */
    public final int targetAlpha;
    public PathMeasure pathMeasure;
    ValueAnimator shakeAnimator;
    ValueAnimator pulseAnimator;
    public ValueAnimator scaleAnimator;
    public ValueAnimator fadeAnimator;
    /**
     * 100 draws the play icon at posTan, 102 draws the done icon through iconMatrix, and any other
     * value draws no icon.
     */
    public int drawState;
    public boolean finishOnRepeat;
    int radius;
    int iconX;
    int iconY;
    private int labelTextY;
    boolean sized;
    Point center;
    RectF bounds;
    /**
     * Point written by PathPositionUpdateListener, x first and then y.
     */
    float[] posTan;
    /**
     * Drawn every frame, but it stays invisible while countdownPaint's alpha is 0, which it is
     * from the constructor on.
     */
    int countdown;
    int countdownTextY;
    ClickListener listener;
    private Bitmap playBitmap;
    private Bitmap doneBitmap;
    private PaintFlagsDrawFilter drawFilter;

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        posTan = new float[2];
        pathMeasure = new PathMeasure();
        bounds = new RectF();
        center = new Point();

        accentColor = ThemeColors.getAttrValue(context, R.attr.am);
        targetAlpha = ThemeColors.getAttrValue(context, R.attr.aj);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(accentColor);
        strokePaint.setAlpha(targetAlpha);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(BitmapUtils.dpToPx(16));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        labelPaint.setColor(accentColor);
        // The label starts hidden and fades in during startAnimation.
        labelPaint.setAlpha(0);

        countdownPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countdownPaint.setTextAlign(Paint.Align.CENTER);
        countdownPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        countdownPaint.setColor(accentColor);
        countdownPaint.setAlpha(0);

        iconMatrix = new Matrix();
        // Clears no flags and adds antialiasing and bitmap filtering to every paint drawn on the
        // canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Both vector icons become bitmaps tinted with the accent color here. onSizeChanged later
        // rescales them to the view height.
        playBitmap = BitmapUtils.toBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.e7, null));
        playBitmap = BitmapUtils.tint(playBitmap, accentColor);
        doneBitmap = BitmapUtils.toBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.ci, null));
        doneBitmap = BitmapUtils.tint(doneBitmap, accentColor);
    }

    public final void startAnimation() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        // The edges are captured at call time and the end value is measured from the current left
        // edge, so the outline always ends with left at half a stroke width and right mirrored
        // outward. For example, w 400, h 100 and stroke 4 give radius 48, edges 152 and 248, end
        // value 150, and final edges 2 and 398. A second call then has end value 0 and moves
        // nothing.
        final float right = bounds.right;
        final float left = bounds.left;
        ValueAnimator anim1 = ValueAnimator.ofFloat(0f, bounds.left - strokeWidth / 2);
        anim1.setDuration(360).setInterpolator(new FastOutSlowInInterpolator());
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float offset = (float) animation.getAnimatedValue();
                bounds.right = right + offset;
                bounds.left = left - offset;
                // The icon fades out while the label fades in over the same 360 ms.
                iconPaint.setAlpha((int) (255 * (1 - animation.getAnimatedFraction())));
                labelPaint.setAlpha((int) (255 * animation.getAnimatedFraction()));
                invalidate();
            }
        });

        // Starts from the stroke's current alpha, which the pulse may have lowered, and brings it
        // back to targetAlpha within 100 ms.
        ValueAnimator anim2 = ValueAnimator.ofInt(strokePaint.getAlpha(), targetAlpha);
        anim2.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final int currentAlpha = (int) animation.getAnimatedValue();
                strokePaint.setAlpha(currentAlpha);
            }
        });

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }

                final int countdownSize1 = BitmapUtils.dpToPx(50);
                final int countdownSize2 = BitmapUtils.dpToPx(30);
                // Shows 4 at alpha 64 and 50 dp straight away, so the number is visible during the
                // 800 ms before the fade begins.
                countdown = 4;
                countdownPaint.setTextSize(countdownSize1);
                // Baseline that centers the text vertically, since the font metric top is
                // negative, then moved up a further 2.8 dp. For example, height 100, top -40 and
                // bottom 10 give 65 before the shift.
                countdownTextY = (int) ((getHeight() - countdownPaint.getFontMetrics().bottom - countdownPaint.getFontMetrics().top) / 2f - BitmapUtils.dpToPxFloat(2.8f));
                countdownPaint.setAlpha(64);
                invalidate();

                // Each run fades alpha from 64 to 0 over one second while CountdownUpdateListener
                // grows the text from 50 dp to 80 dp. The start delay applies only before the
                // first run, and a repeat count of 3 gives four runs.
                ValueAnimator anim = ValueAnimator.ofInt(64, 0);
                anim.setDuration(1000).setInterpolator(new FastOutSlowInInterpolator());
                anim.setStartDelay(800);
                anim.setRepeatMode(ValueAnimator.RESTART);
                anim.setRepeatCount(3);
                anim.addListener(new CountdownFinishListener(BottomButton.this));
                anim.addUpdateListener(new CountdownUpdateListener(BottomButton.this, countdownSize1, countdownSize2));
                anim.start();
            }
        });
        animSet.start();
    }

    /**
     * The null checks are needed because these animators exist only once their animations have
     * been created.
     */
    public final void cancelAnimations() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sized) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
            canvas.drawText(BottomButton.label, center.x, labelTextY, labelPaint);
            canvas.drawText(String.valueOf(countdown), center.x, countdownTextY, countdownPaint);
            switch (drawState) {
                case 100:
                    // Centers the play bitmap on the point held in posTan.
                    canvas.drawBitmap(playBitmap, posTan[0] - playBitmap.getWidth() / 2, posTan[1] - playBitmap.getHeight() / 2, iconPaint);
                    break;
                case 102:
                    canvas.drawBitmap(doneBitmap, iconMatrix, iconPaint);
                    break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero width or height leaves sized false, so nothing is drawn.
        if (h > 0 && w > 0) {
            // The corner radius is half the height less half the stroke, and the first bounds are
            // twice that radius wide. The outline therefore starts as a circle centered in the
            // view, with the stroke kept inside it.
            radius = h / 2 - strokeWidth / 2;
            bounds = new RectF(w / 2 - radius, strokeWidth / 2, w / 2 + radius, h - strokeWidth / 2);
            center = new Point(w / 2, h / 2);
            final float safeWidth = 0.6f * h;
            Path path = new Path();
            // A small closed circle, a tenth of the radius, that PathPositionUpdateListener walks
            // along to move the play icon.
            path.addCircle(center.x, center.y, 0.1f * radius, Path.Direction.CW);
            pathMeasure = new PathMeasure(path, true);
            // Icons are scaled to 60 percent of the height, for example 60 by 60 pixels for a
            // height of 100.
            playBitmap = BitmapUtils.scaleBitmap(playBitmap, (int) safeWidth, (int) safeWidth);
            doneBitmap = BitmapUtils.scaleBitmap(doneBitmap, (int) safeWidth, (int) safeWidth);
            labelTextY = (int) ((h - labelPaint.getFontMetrics().bottom - labelPaint.getFontMetrics().top) / 2f);
            // Offset that centers the done icon and serves as the matrix's base translation, which
            // the shake then rotates around the view center.
            iconY = (h - doneBitmap.getHeight()) / 2;
            iconX = (w - doneBitmap.getWidth()) / 2;
            iconMatrix.setTranslate(iconX, iconY);
            sized = true;
        }
    }

    public void setListener(ClickListener l) {
        listener = l;
    }

    /**
     * Single-method callback held in listener.
     */
    public interface ClickListener {
        void onFinished();
    }
}
