/*
 * Shows a dimmed overlay with a transparent oval "spotlight" that a chain of animators moves
 * through three screen regions, one step at a time. onSizeChanged measures the target rectangles
 * from fraction resources and rebuilds every animator. Step 1 starts on its own: the oval grows
 * out of a point. Tapping the first text fades that panel, which starts the move to the second
 * region. Tapping the second text moves the oval to the third region. Only once `step` is 3 does a
 * tap on the overlay run a short hide timer that removes the view. A StepViewListener hears about
 * step three and the hide.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solvivan.rocketclean.R;

public class DisguisedGuideTwoStepView extends PercentRelativeLayout {

    /**
     * Dim colour painted over the whole view before the oval is cut out.
     */
    private int backgroundColor;
    /**
     * Paint with CLEAR transfer mode, so the oval it draws erases pixels instead of colouring
     * them; the white colour has no visible effect.
     */
    private Paint clearPaint;

    AppCompatImageView firstIcon;
    View firstView;
    TextView firstText;

    AppCompatImageView secondIcon;
    View secondView;
    TextView secondText;

    AppCompatImageView thirdIcon;

    /**
     * Current spotlight bounds drawn by onDraw; each update listener rewrites it by interpolating
     * between two of the rectangles below.
     */
    RectF circleRect;
    /**
     * Zero-size rectangle at the spotlight's start point, from which the intro animation grows the
     * oval.
     */
    RectF centerRect;
    RectF firstRect;
    RectF secondRect;
    RectF thirdRect;

    /**
     * One animation instance shared by firstText and secondText, which blink in turn and never at
     * the same time.
     */
    Animation blinkAnimation;

    private ValueAnimator introAnimator;
    private ValueAnimator hideOneAnimator;
    ValueAnimator showTwoAnimator;
    private ValueAnimator hideTwoAnimator;
    ValueAnimator stepThreeAnimator;
    private ValueAnimator clickAnimator;

    /**
     * Current guide step: 0 until the intro starts, then 1, 2 and 3 as each stage begins; the
     * overlay click checks it.
     */
    int step;

    StepViewListener stepListener;

    public DisguisedGuideTwoStepView(Context context) {
        super(context);
        init(context);
    }

    public DisguisedGuideTwoStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DisguisedGuideTwoStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        circleRect = new RectF();
        centerRect = new RectF();
        firstRect = new RectF();
        secondRect = new RectF();
        thirdRect = new RectF();

        blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.bzb_blink);

        backgroundColor = getResources().getColor(R.color.bzb_disguise_guide_dim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill the background and cut a transparent oval out of it
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(backgroundColor);
        canvas.drawOval(circleRect, clearPaint);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstView = findViewById(R.id.af1);
        firstText = (TextView) findViewById(R.id.af3);
        secondView = findViewById(R.id.af4);
        secondText = (TextView) findViewById(R.id.af6);

        firstIcon = (AppCompatImageView) findViewById(R.id.af7);
        secondIcon = (AppCompatImageView) findViewById(R.id.af8);
        thirdIcon = (AppCompatImageView) findViewById(R.id.af9);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // getFraction with base 1 returns the plain fraction, which is then scaled by the view
        // size; e.g. h = 1000 and a fraction of 0.4 give dstCenterY = 400.
        final int dstCenterY = (int) (h * getResources().getFraction(R.fraction.bzb_disguise_center_y, 1, 1));

        final int firstWidth = (int) (w * getResources().getFraction(R.fraction.bzb_disguise_first_width, 1, 1));
        final int firstHeight = (int) (h * getResources().getFraction(R.fraction.bzb_disguise_first_height, 1, 1));
        final int secondX = (int) (w * getResources().getFraction(R.fraction.bzb_disguise_second_x, 1, 1));
        final int secondY = (int) (h * getResources().getFraction(R.fraction.bzb_disguise_second_y, 1, 1));
        final int secondWidth = (int) (w * getResources().getFraction(R.fraction.bzb_disguise_second_width, 1, 1));
        final int secondHeight = (int) (h * getResources().getFraction(R.fraction.bzb_disguise_second_height, 1, 1));
        final int thirdX = (int) (w * getResources().getFraction(R.fraction.bzb_disguise_third_x, 1, 1));
        final int thirdY = (int) (h * getResources().getFraction(R.fraction.bzb_disguise_third_y, 1, 1));
        final int thirdWidth = (int) (w * getResources().getFraction(R.fraction.bzb_disguise_third_width, 1, 1));
        final int thirdHeight = (int) (h * getResources().getFraction(R.fraction.bzb_disguise_third_height, 1, 1));

        // A degenerate rectangle at (w/2, dstCenterY), so the intro oval starts as a point.
        centerRect.set(w / 2, dstCenterY, w / 2, dstCenterY);
        // First target is centred horizontally on the same point; e.g. w = 1080 and firstWidth =
        // 600 give left 240 and right 840.
        firstRect.set((w - firstWidth) / 2f, dstCenterY - firstHeight / 2f, (w + firstWidth) / 2f, dstCenterY + firstHeight / 2f);
        secondRect.set(secondX - secondWidth / 2f, secondY - secondHeight / 2f, secondX + secondWidth / 2f, secondY + secondHeight / 2f);
        thirdRect.set(thirdX - thirdWidth / 2f, thirdY - thirdHeight / 2f, thirdX + thirdWidth / 2f, thirdY + thirdHeight / 2f);

        // Hidden until their own animators fade them in.
        firstView.setVisibility(INVISIBLE);
        secondView.setVisibility(INVISIBLE);

        // A size change can run this again. Listeners are removed before cancel because cancel
        // fires onAnimationEnd, and the old end handlers would otherwise start the next step.
        stopAnimator(introAnimator);
        stopAnimator(hideOneAnimator);
        stopAnimator(showTwoAnimator);
        stopAnimator(hideTwoAnimator);
        stopAnimator(stepThreeAnimator);
        // Only the animated fraction (0 to 1) is read, so the value range passed here doesn't
        // change what is drawn.
        introAnimator = ValueAnimator.ofFloat(0f, 500f);
        introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                firstView.setAlpha(fraction);
                // Icon goes from 35% to full opacity; e.g. fraction 0.5 gives 0.35 + 0.325 =
                // 0.675.
                firstIcon.setAlpha(0.35f + fraction * 0.65f);
                // Each edge moves linearly from the centre point to firstRect; at fraction 0.5 the
                // oval is half the first rectangle's size, around the same centre.
                float left = centerRect.left + (firstRect.left - centerRect.left) * fraction;
                float top = centerRect.top + (firstRect.top - centerRect.top) * fraction;
                float right = centerRect.right + (firstRect.right - centerRect.right) * fraction;
                float bottom = centerRect.bottom + (firstRect.bottom - centerRect.bottom) * fraction;
                circleRect.set(left, top, right, bottom);
                invalidate();
            }
        });
        introAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                step = 1;
                firstView.setAlpha(0f);
                firstView.setVisibility(VISIBLE);
                circleRect.set(centerRect);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                firstView.setAlpha(1f);
                firstIcon.setAlpha(1f);
                // Blinking marks the text as the thing to tap; its click listener stops the blink
                // and moves on.
                firstText.startAnimation(blinkAnimation);
            }
        });
        // Waits 500 ms after sizing, then grows the oval over 500 ms.
        introAnimator.setStartDelay(500);
        introAnimator.setDuration(500);
        introAnimator.start();

        hideOneAnimator = ValueAnimator.ofFloat(0f, 500f);
        hideOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                firstView.setAlpha(1f - fraction);
                invalidate();
            }
        });
        hideOneAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                firstView.setAlpha(0f);
                firstView.setVisibility(GONE);
                // Reads the field when the fade ends, so it uses the showTwoAnimator assigned
                // further down.
                showTwoAnimator.start();
            }
        });
        hideOneAnimator.setDuration(500);

        showTwoAnimator = ValueAnimator.ofFloat(0f, 500f);
        showTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                secondView.setAlpha(fraction);
                secondIcon.setAlpha(0.35f + fraction * 0.65f);
                // The oval travels from the first region to the second while the second panel
                // fades in.
                float left = firstRect.left + (secondRect.left - firstRect.left) * fraction;
                float top = firstRect.top + (secondRect.top - firstRect.top) * fraction;
                float right = firstRect.right + (secondRect.right - firstRect.right) * fraction;
                float bottom = firstRect.bottom + (secondRect.bottom - firstRect.bottom) * fraction;
                circleRect.set(left, top, right, bottom);
                invalidate();
            }
        });
        showTwoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Setting step here, not on the click, keeps the overlay tap ignored while the
                // move runs.
                step = 2;
                secondView.setAlpha(0f);
                secondView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                secondView.setAlpha(1f);
                secondIcon.setAlpha(1f);
                secondText.startAnimation(blinkAnimation);
            }
        });
        showTwoAnimator.setDuration(500);

        hideTwoAnimator = ValueAnimator.ofFloat(1f, 500f);
        hideTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                secondView.setAlpha(1f - fraction);
                invalidate();
            }
        });
        hideTwoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                secondView.setAlpha(0f);
                secondView.setVisibility(GONE);
                // Chains the last move; there is no text to tap for step three.
                stepThreeAnimator.start();
            }
        });
        hideTwoAnimator.setDuration(500);

        stepThreeAnimator = ValueAnimator.ofFloat(0f, 1f);
        stepThreeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                thirdIcon.setAlpha(0.35f + fraction * 0.65f);
                // The oval moves from the second region to the third, with no panel fading in.
                float left = secondRect.left + (thirdRect.left - secondRect.left) * fraction;
                float top = secondRect.top + (thirdRect.top - secondRect.top) * fraction;
                float right = secondRect.right + (thirdRect.right - secondRect.right) * fraction;
                float bottom = secondRect.bottom + (thirdRect.bottom - secondRect.bottom) * fraction;
                circleRect.set(left, top, right, bottom);
                invalidate();
            }
        });
        stepThreeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Step 3 arms the overlay click listener further down.
                step = 3;
                if (stepListener != null) {
                    stepListener.onStepThreeStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                thirdIcon.setAlpha(1f);
                if (stepListener != null) {
                    stepListener.onStepThreeEnd();
                }
            }
        });
        stepThreeAnimator.setDuration(500);

        // Has no update listener: it only times 200 ms between onHideStart and onHideEnd.
        clickAnimator = ValueAnimator.ofFloat(0f, 200f);
        clickAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stepListener != null) {
                    stepListener.onHideStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the whole overlay once the hide delay ends, then tells the listener.
                setVisibility(GONE);
                if (stepListener != null) {
                    stepListener.onHideEnd();
                }
            }
        });
        clickAnimator.setDuration(200);

        firstText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the blink before the panel fades, so the text doesn't keep flashing while
                // it disappears.
                blinkAnimation.cancel();
                firstText.clearAnimation();
                hideOneAnimator.start();
            }
        });

        secondText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                blinkAnimation.cancel();
                secondText.clearAnimation();
                hideTwoAnimator.start();
            }
        });

        // Taps in steps 1 and 2 are taken here but ignored, so only the two texts move the guide
        // forward until step 3.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 3) {
                    clickAnimator.start();
                }
            }
        });
    }

    public void setStepViewListener(StepViewListener listener) {
        stepListener = listener;
    }

    /**
     * Null on the first size change, before any animator exists.
     */
    private static void stopAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Calls come in this order: onStepThreeStart and onStepThreeEnd around the final oval move,
     * then onHideStart and onHideEnd around the 200 ms hide after the overlay is tapped.
     */
    public interface StepViewListener {
        void onStepThreeStart();

        void onStepThreeEnd();

        void onHideStart();

        void onHideEnd();
    }

}
