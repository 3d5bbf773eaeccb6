/*
 * Draws an animated ring of bitmap copies around the view's centre: five copies of one drawable
 * turn together by one angle, and seven copies of another turn by a second, slower angle. start()
 * cancels any earlier cycle, then fades the view in, holds it, fades it out, scales it up from 5%
 * and spins both rings. A Handler repeats that cycle every 4340 ms. stop() hides the view and
 * cancels every animator and the pending repeat. Icon sizes come from onMeasure and gate all
 * drawing.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.BitmapUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import com.solvivan.rocketclean.R;

public class ChargingCloudView extends View {
    /**
     * Runs the 4340 ms repeat on the thread that created the view; stop() clears all of its
     * pending posts.
     */
    private Handler handler = new Handler();
    /**
     * Only the repeating runnable checks this; stop() leaves it unchanged, so the loop ends
     * through the callback removal in stop() or through a caller setting this to false.
     */
    public boolean running = true;
    /**
     * Guards the fade chain: the end listeners start the next alpha step only while this is false.
     */
    boolean stopped = false;

    private Bitmap cloudBitmap;
    private Bitmap outerBitmap;

    private int viewWidth;

    private int viewHeight;

    private int iconWidth;

    private int iconHeight;

    private Paint paint;
    private ObjectAnimator fadeInAnimator;
    ObjectAnimator holdAnimator;
    ObjectAnimator fadeOutAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    /**
     * Outer ring rotation in degrees, 0 to 200 per cycle, written by spinAnimator and read in
     * onDraw; secondarySpinAngle does the same for the inner ring from 0 to 60.
     */
    float spinAngle;
    private ValueAnimator spinAnimator;
    float secondarySpinAngle;
    private ValueAnimator secondarySpinAnimator;

    public ChargingCloudView(Context context) {
        super(context);
        initAnimators();
    }

    public ChargingCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public ChargingCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimators();
    }

    /**
     * Only the fade-in is started here, because the hold and the fade-out are chained from the end
     * listeners.
     */
    private void startAnimators() {
        spinAnimator.start();
        secondarySpinAnimator.start();
        fadeInAnimator.start();
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    private void initAnimators() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // All three alpha animators drive the view's own alpha. Their 720 + 1240 + 1240 = 3200 ms
        // match the spin duration, which leaves the view transparent for the remaining 1140 ms of
        // each 4340 ms cycle.
        fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        fadeInAnimator.setInterpolator(PathInterpolatorCompat.create(0.17f, 0f, 0.2f, 1f));
        fadeInAnimator.setDuration(720);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    holdAnimator.start();
                }
            }
        });
        // Animates alpha from 1 to 1, so it only keeps the view opaque for 1240 ms before the
        // fade-out.
        holdAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 1.0f);
        holdAnimator.setDuration(1240);
        holdAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    fadeOutAnimator.start();
                }
            }
        });
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(1240);
        // Both scale animators grow the view from 5% to full size over 2360 ms, finishing while
        // the fade-out, which runs from 1960 to 3200 ms, is still going.
        scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.05f, 1.0f);
        scaleXAnimator.setInterpolator(PathInterpolatorCompat.create(0.17f, 0f, 0.2f, 1f));
        scaleXAnimator.setDuration(2360);
        scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.05f, 1.0f);
        scaleYAnimator.setInterpolator(PathInterpolatorCompat.create(0.17f, 0f, 0.2f, 1f));
        scaleYAnimator.setDuration(2360);
        spinAngle = 0.0f;
        spinAnimator = ValueAnimator.ofFloat(0, 200);
        spinAnimator.setDuration(3200);
        spinAnimator.setInterpolator(PathInterpolatorCompat.create(0.07f, 0f, 0.29f, 0.39f));
        // Each frame stores the new angle and invalidates, so onDraw redraws the rotated copies.
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                spinAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        secondarySpinAngle = 0.0f;
        secondarySpinAnimator = ValueAnimator.ofFloat(0, 60);
        secondarySpinAnimator.setDuration(3200);
        secondarySpinAnimator.setInterpolator(PathInterpolatorCompat.create(0.07f, 0f, 0.32f, 0.54f));
        secondarySpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                secondarySpinAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Sets stopped before cancelling because cancel() also fires onAnimationEnd on the fade
     * listeners; with the flag already true, they do not start the next alpha step.
     */
    public final void stop() {
        stopped = true;
        setVisibility(View.INVISIBLE);
        spinAnimator.cancel();
        secondarySpinAnimator.cancel();
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();
        holdAnimator.cancel();
        scaleYAnimator.cancel();
        scaleXAnimator.cancel();
        // Passing null removes every pending runnable and message, including the repeat posted by
        // start().
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both sizes stay 0 until onMeasure runs, so nothing is drawn before the first measure.
        if (iconWidth > 0 && iconHeight > 0) {
            // The bitmaps are built once, at the icon size seen on the first draw, and are reused
            // on later frames.
            if (cloudBitmap == null) {
                cloudBitmap = BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.nb), iconWidth, iconHeight);
            }
            if (outerBitmap == null) {
                outerBitmap = BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.bzb_charging_cloud_outer), iconWidth, iconHeight);
            }
            // Every copy is drawn at the same spot, right-aligned and vertically centred, and the
            // cumulative rotations around the view centre spread the copies around a circle. The
            // outer copies land at -60, 0, 60, 160 and 200 degrees plus spinAngle.
            canvas.rotate(-60, getWidth() / 2, getHeight() / 2);
            canvas.rotate(spinAngle, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(outerBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(60, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(outerBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(60, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(outerBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(100, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(outerBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(40, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(outerBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            // Turns the canvas from 200 + spinAngle to -105 degrees, so the inner ring's base
            // position does not depend on spinAngle.
            canvas.rotate(-305 - spinAngle, getWidth() / 2, getHeight() / 2);

            // The inner copies land at -105, -75, -15, 45, 75, 125 and 145 degrees plus
            // secondarySpinAngle.
            canvas.rotate(secondarySpinAngle, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(cloudBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(30, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(cloudBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(60, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(cloudBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(60, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(cloudBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(30, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(cloudBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(50, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(cloudBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
            canvas.rotate(20, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(cloudBitmap, viewWidth - iconWidth, viewHeight / 2 - iconHeight / 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Icons are a fifth of the width and four fifths of the height, divided before
        // multiplying. A 500 x 303 view gives 100 x 240, so the copies are drawn at x 400 and y
        // 151 - 120 = 31.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        iconWidth = viewWidth / 5;
        iconHeight = viewHeight / 5 * 4;
    }

    /**
     * Calling stop() first clears any earlier cycle and pending repeat, but it also sets stopped,
     * so that flag is reset before the new animators start.
     */
    public final void start() {
        running = true;
        stop();
        stopped = false;
        setVisibility(View.VISIBLE);
        startAnimators();
        // Restart the whole animation cycle every 4340 ms while running.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Re-posts itself only while running, giving one restart every 4340 ms.
                if (running) {
                    startAnimators();
                    handler.postDelayed(this, 4340);
                }
            }
        }, 4340);
    }
}
