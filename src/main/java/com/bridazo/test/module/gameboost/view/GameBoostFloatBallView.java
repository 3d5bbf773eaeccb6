/*
 * Animates three filled balls that each travel four times from their own start point toward a
 * shared end point, shrinking as they go, fading in and then out, and staying hidden for the rest
 * of each cycle. A color animator tints them at the same time. The ball animators write the
 * per-ball position, radius and alpha arrays that onDraw reads. The color animator sets the color
 * and pushes those alphas into the paints. Start and end points come from the first measured size
 * only.
 */
package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.BoostColors;

import java.util.ArrayList;
import java.util.List;

/**
 * clean Animation for boost clean
 */
public class GameBoostFloatBallView extends View {

    /**
     * Per-ball opacity from 0 to 180, written by the ball animators and applied to the paints only
     * in the color listener.
     */
    int[] alphas = new int[3];

    float[] centerX = new float[3];
    float[] centerY = new float[3];
    float[] startX = new float[3];
    float[] startY = new float[3];
    float[] radii = new float[3];

    float pathEndX, pathEndY;

    private float ballRadius;
    float minBallRadius;

    /**
     * Each ball's radius falls from ballRadius to minBallRadius over one trip.
     */
    float radiusRange;

    private Paint[] paints = new Paint[3];
    private Integer[] colors = new Integer[]{BoostColors.START_COLOR, BoostColors.MIDDLE_COLOR, BoostColors.END_COLOR};

    private boolean measured;

    private List<Animator> animators = new ArrayList<>();

    public GameBoostFloatBallView(Context context) {
        super(context);
        init();
    }

    public GameBoostFloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameBoostFloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ballRadius = getResources().getDimensionPixelSize(R.dimen.n6);
        minBallRadius = getResources().getDimensionPixelSize(R.dimen.n7);

        radiusRange = ballRadius - minBallRadius;

        for (int i = 0; i < 3; i++) {
            paints[i] = new Paint();
            paints[i].setAntiAlias(true);
            paints[i].setStyle(Paint.Style.FILL);
            // The balls stay invisible until the color animator first applies an alpha.
            paints[i].setAlpha(0);
        }
    }


    public Animator getFloatBallAnimator() {
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Taking 0..4 modulo 1 gives four cycles of 445 ms within the 1780 ms run.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 4f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fullProgress = (float) animation.getAnimatedValue() % 1;

                    // The first 70% of each cycle is the trip; in the last 30% the ball is hidden
                    // but keeps its last position and size.
                    if (fullProgress <= 0.7f) {
                        float progress = fullProgress / 0.7f;
                        centerX[index] = startX[index] + (pathEndX - startX[index]) * progress;
                        centerY[index] = startY[index] + (pathEndY - startY[index]) * progress;
                        radii[index] = minBallRadius + radiusRange * (1 - progress);
                        if (progress <= 0.3f) {
                            // For example, progress 0.15 gives alpha 90 on the way in and progress
                            // 0.65 gives 90 on the way out. Both branches give 180 at 0.3, so the
                            // peak is continuous.
                            alphas[index] = (int) (progress / 0.3f * 180);
                        } else {
                            alphas[index] = (int) ((1 - progress) / 0.7f * 180);
                        }
                    } else {
                        alphas[index] = 0;
                    }
                    invalidate();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            // Balls start 0, 160 and 320 ms in, so the last one ends at 2100 ms, when the color
            // animator ends.
            animator.setDuration(1780).setStartDelay(index * 160L);
            animators.add(animator);
        }
        ValueAnimator colorAnimator;
        if (colors.length == 3) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colors[0], colors[1], colors[2]);
        } else {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colors[0], colors[1]);
        }
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                for (int i = 0; i < 3; i++) {
                    paints[i].setColor(currentValue);
                    // The alpha must follow setColor, which replaces it. This is also the only
                    // place the balls' animated opacity reaches the paints.
                    paints[i].setAlpha(alphas[i]);
                }
            }
        });
        colorAnimator.setDuration(2100);
        animators.add(colorAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(centerX[i], centerY[i], radii[i], paints[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, a 400 × 200 view puts ball 0 at (340, 70), ball 1 at (260, 130) and ball 2
        // at (160, 190), with the shared end at (80, 80).
        if (!measured) {
            startX[0] = width * 0.85f;
            startY[0] = height * 0.35f;
            radii[0] = ballRadius;

            startX[1] = width * 0.65f;
            startY[1] = height * 0.65f;
            radii[1] = ballRadius;

            startX[2] = width * 0.4f;
            startY[2] = height * 0.95f;
            radii[2] = ballRadius;

            pathEndX = width * 0.2f;
            pathEndY = height * 0.4f;

            for (int i = 0; i < 3; i++) {
                // Places each ball at its start point so that it has a position before the
                // animator runs.
                centerX[i] = startX[i];
                centerY[i] = startY[i];
            }
            measured = true;
        }
    }
}
