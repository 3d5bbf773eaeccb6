/*
 * Draws three concentric stroked arcs that each spin five turns while growing to a half circle and
 * shrinking back, tinted by a color animation across three colors. getCleanAnimator builds three
 * staggered rotation animators and one color animator and plays them together. When the set
 * starts, it starts a memory clean with the stored app list; when the set ends, it calls the
 * listener. onMeasure sizes the view as a square and lays out the arc rectangles once, each inset
 * from the previous one. The app list is handed over when the animation starts, so it has to be
 * set before then.
 */
package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.MemoryScanner;
import com.solvivan.rocketclean.BoostColors;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotating arcs shown while game boost cleans memory
 */
public class GameBoostCleanView extends View {

    /**
     * Per-ring opacity, with the outer ring opaque. It is reapplied after each color change
     * because setColor also replaces the alpha.
     */
    private final int[] alphas = new int[]{255, 178, 102};

    /**
     * Angles in degrees, one per ring, written by the animators and read by onDraw. On a canvas,
     * -90 is the top of the circle.
     */
    float[] startAngles = new float[3];
    float[] sweepAngles = new float[3];

    private Paint[] paints = new Paint[3];
    private RectF[] rects = new RectF[3];
    private Integer[] colors = new Integer[]{BoostColors.START_COLOR, BoostColors.MIDDLE_COLOR, BoostColors.END_COLOR};
    private float padding;
    private boolean measured;
    private CleanAnimationListener cleanAnimationListener;

    private List<HSAppMemory> hsAppMemories = new ArrayList<>();

    /**
     * Cleared at the start of each getCleanAnimator call, so repeated calls do not stack old
     * animators into the new set.
     */
    private List<Animator> animators = new ArrayList<>(3);

    public GameBoostCleanView(Context context) {
        super(context);
        init();
    }

    public GameBoostCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameBoostCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = getResources().getDimensionPixelSize(R.dimen.ne);
        for (int i = 0; i < 3; i++) {
            paints[i] = new Paint();
            paints[i].setStyle(Paint.Style.STROKE);
            paints[i].setStrokeWidth(strokeWidth);
            paints[i].setAlpha(alphas[i]);
            startAngles[i] = -90;
            sweepAngles[i] = 0;
            rects[i] = new RectF();
        }
        padding = getResources().getDimensionPixelSize(R.dimen.nb);
    }


    /**
     * Builds a new set on each call. The rings start 0, 60 and 120 ms in and each lasts 2100 ms,
     * so the last ring ends at 2220 ms, the same moment the color animation ends.
     */
    public Animator getCleanAnimator() {
        animators.clear();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // The 0..1710 values are never read; only the linear fraction drives the arc.
            ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 1710f);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float degree = animation.getAnimatedFraction();
                    // five full turns; the arc grows during the first fifth and shrinks during the last
                    startAngles[index] = -90f + 360f * degree * 5;

                    // For example, fraction 0.1 gives a 90° sweep starting at 90°. From 0.2 to 0.8
                    // the sweep holds at 180°, and fraction 0.9 brings it back to 90°.
                    if (degree <= 1f / 5) {
                        sweepAngles[index] = 180f * degree * 5;
                    } else if (degree <= (5 - 1) / 5f) {
                        sweepAngles[index] = 180f;
                    } else {
                        sweepAngles[index] = 180f * (1 - degree) * 5;
                    }
                    invalidate();
                }
            });
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(2100).setStartDelay(60L * index);
            animators.add(rotateAnimator);
        }
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colors[0], colors[1], colors[2]);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                for (int i = 0; i < 3; i++) {
                    paints[i].setColor(currentValue);
                    // Restores each ring's own opacity, which setColor has just overwritten.
                    paints[i].setAlpha(alphas[i]);
                }
            }
        });
        // Makes the color sit on each of the three colors and blend only in short windows around
        // the thirds of the run.
        colorAnimator.setInterpolator(new SegmentedInterpolator(colors.length));
        colorAnimator.setDuration(2220);
        animators.add(colorAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starts the clean through the scanner's shared instance as soon as the arcs
                // begin.
                MemoryScanner.Holder.getInstance().startClean(hsAppMemories, scanCallback);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cleanAnimationListener != null) {
                    CleanAnimationListener listener = cleanAnimationListener;
                    paints[0].getColor();
                    listener.onFinished();
                }
            }
        });

        return animatorSet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 3; i++) {
            canvas.drawArc(rects[i], startAngles[i], sweepAngles[i], false, paints[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The square's side is the smaller of the two spec sizes. Setting the measured dimension
        // to it keeps the arcs circular.
        int maxLegnth = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize
                (heightMeasureSpec));
        if (!measured) {
            float innerPadding = getResources().getDimensionPixelSize(R.dimen.n4);
            for (int i = 0; i < 3; i++) {
                float left;
                float top;
                float right;
                float bottom;
                if (i == 0) {
                    left = padding;
                    top = padding;
                    right = maxLegnth - padding;
                    bottom = maxLegnth - padding;
                } else {
                    // Each ring is inset by the same step from the ring outside it. For example,
                    // side 300, padding 20 and step 10 give rectangles spanning 20..280, 30..270
                    // and 40..260.
                    left = rects[i - 1].left + innerPadding;
                    top = rects[i - 1].top + innerPadding;
                    right = rects[i - 1].right - innerPadding;
                    bottom = rects[i - 1].bottom - innerPadding;
                }
                rects[i].set(left, top, right, bottom);
            }
            measured = true;
        }
        // Runs on every pass, even though the rectangles are only laid out on the first one.
        setMeasuredDimension(maxLegnth, maxLegnth);
    }

    public void setCleanAnimationListener(CleanAnimationListener cleanAnimationListener) {
        this.cleanAnimationListener = cleanAnimationListener;
    }

    public interface CleanAnimationListener {
        void onFinished();
    }

    /**
     * Holds each color for a while and blends to the next one within a short window.
     */
    final class SegmentedInterpolator implements TimeInterpolator {

        private float count;

        private float segmentLength;
        private float overlap;
        private float segmentStart;

        public SegmentedInterpolator(int count) {
            this.count = count;
            // Width of each blend window as a fraction of the run. Half of it is placed before
            // each boundary i/count, so every window is centred on a boundary.
            segmentLength = 0.03809524f;
            overlap = segmentLength / 2;
        }

        /**
         * With three colors, the output is 0 below 0.3143 and ramps to 0.5 by 0.3524. It holds 0.5
         * until 0.6476, then ramps to 1 by 0.6857. Input exactly 1/3 gives 0.25, halfway between
         * the first two colors for a three-value evaluator.
         */
        @Override
        public float getInterpolation(float input) {
            if (input < 1 / count - overlap) {
                return 0;
            }
            if (input > (count - 1) / count + overlap) {
                return 1;
            }

            for (int i = 1; i < count; i++) {
                // Kept in a field and overwritten on each loop step, so it holds no value between
                // calls.
                segmentStart = i / count - overlap;
                if (input >= segmentStart && input <= segmentStart + segmentLength) {
                    return (i - 1) / (count - 1) + ((input - segmentStart) / segmentLength / (count - 1));
                }
                if (input > segmentStart + segmentLength && input < (i + 1) / count - overlap) {
                    return i * (1f / (count - 1));
                }
            }

            // Reached only for inputs outside every window and hold range, which the two checks
            // above already cover for a count of 3.
            return 1;
        }
    }

    /**
     * Passed to the scanner when the clean starts; its handlers leave the view unchanged.
     */
    private MemoryScanner.CleanListener scanCallback = new MemoryScanner.CleanListener() {
        @Override
        public void onProgressUpdated(int processRamSizeInMb, int totalRamSizeInMb, HSAppMemory memory) {
        }

        @Override
        public void onFailed(int index, String appName) {
        }

        @Override
        public void onSucceeded(List<HSAppMemory> recentApps, long totalSaveMemory) {
        }
    };

    /**
     * Copies the elements into this view's own list, so later changes to the caller's list are not
     * seen. A null argument makes addAll throw.
     */
    public void setHsAppMemories(List<HSAppMemory> hsAppMemories) {
        this.hsAppMemories.clear();
        this.hsAppMemories.addAll(hsAppMemories);
    }
}
