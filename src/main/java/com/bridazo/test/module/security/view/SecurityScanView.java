/*
 * Draws a square animated scan badge: a radial glow with top and bottom highlights (or a bitmap in
 * compact mode), expanding pulse rings, six drifting dots, three turning arcs, and a ring with
 * four light streaks cut into it, with an icon showing through the ring. Animation state lives in
 * public and package fields that the animators here and the helper listeners in this package write
 * and that onDraw reads each frame. A non-looping pulse leads to the arcs and startSweep, whose
 * grow and shrink stages chain through the helper classes into another pulse, or into another
 * sweep when looping. The chain runs until finishScan, stopAnimations or a press changes course.
 * Delayed steps all go through one Handler.
 */
package com.bridazo.test.module.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.BitmapUtils;

public class SecurityScanView extends View {
    public ValueAnimator scanAnimator;
    /**
     * Package-visible so FadeOutAnimationListener can store streak 1's shrink here, where
     * stopAnimations and a press find it to cancel.
     */
    ValueAnimator streakAnimator;
    /**
     * Random per-sweep turns for the streaks. onDraw applies them one after another, so streak 1
     * sits startAngle1 round and streak 2 sits startAngle1 + startAngle2 round.
     */
    private int startAngle1;

    private ValueAnimator sweepAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    private ValueAnimator ringAnimator;

    private ValueAnimator expandAnimator;

    ValueAnimator shrinkAnimator;
    /**
     * Extra turn for the streaks and icon, written by OffsetRotationUpdateListener and zeroed by
     * resetState.
     */
    public float offsetRotation;
    ValueAnimator finishAnimator;
    /**
     * Turns the glow and its highlights in onDraw. Within this class only resetState writes it.
     */
    public float glowRotation;
    /**
     * Outer colour of the default glow gradient. The press spring fades the glow edge from this
     * colour's alpha down to glowEndColor's.
     */
    public int glowEdgeColor = Color.parseColor("#D9ffffff");
    public int glowEndColor = Color.parseColor("#26ffffff");

    public SecurityScanView(Context context) {
        super(context);
        initPaints();
    }

    public SecurityScanView(Context context, AttributeSet set) {
        super(context, set);
        initPaints();
    }

    public SecurityScanView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initPaints();
    }

    /**
     * Called 400 ms after finishScan. While a listener is set, a press inside the glow is accepted
     * but starts nothing.
     */
    public interface ScanFinishedListener {
        void onScanFinished();
    }
    public void setListener(ScanFinishedListener listener) {
        this.listener = listener;
    }
    private ScanFinishedListener listener;

    /**
     * An accepted press with no listener clears this, so later touches are refused until it is set
     * again.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
    private int startAngle2;
    private int startAngle3;

    /**
     * Pulse ring stroke widths, written only by the pulse update. They stay 0 until the first
     * pulse frame past 10%.
     */
    private float outerStrokeWidth;
    private float innerStrokeWidth;
    private Paint dotPaint;

    /**
     * Selects the compact look. A centre bitmap replaces the glow, the pulse lasts 1000 ms, and
     * after 2000 ms the pulse repeats instead of starting the arcs and sweep.
     */
    private boolean compactMode;
    private Bitmap centerBitmap;

    /**
     * Turn applied to the arcs. startCounterRotation writes the negated angle, so when started
     * from 0 the arcs turn the opposite way to the streaks.
     */
    public float counterRotation;

    /**
     * Clears running, cancels every running animator, redraws and drops all pending Handler
     * callbacks. Cancelling fires end listeners. That is why the press and spring animators lose
     * their listeners first, since their ends would start a new pulse, sweep, rotation or
     * counter-rotation. It is also why the Handler is cleared last: the end listeners of
     * fadeOutAnimator and finishAnimator post runnables during cancel, and clearing afterwards
     * discards those too.
     */
    public final void stopAnimations() {
        running = false;
        if (counterRotationAnimator != null && counterRotationAnimator.isRunning()) {
            counterRotationAnimator.cancel();
        }

        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }

        if (ringAnimator != null && ringAnimator.isRunning())
            ringAnimator.cancel();
        if (rotationAnimator != null && rotationAnimator.isRunning())
            rotationAnimator.cancel();
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }

        if (streakAnimator != null && streakAnimator.isRunning()) {
            streakAnimator.cancel();
        }
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
        }
        if (finishAnimator != null && finishAnimator.isRunning()) {
            finishAnimator.cancel();
        }

        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
        }
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.removeAllListeners();
            pressAnimator.cancel();
        }
        if (springAnimator != null && springAnimator.isRunning()) {
            springAnimator.removeAllListeners();
            springAnimator.cancel();
        }
        invalidate();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set by finishScan and consumed by FinishAnimationListener, which then ends the cycle instead
     * of scheduling the next one.
     */
    public boolean finishRequested;
    ValueAnimator counterRotationAnimator;

    /**
     * Puts every animated value back to where a fresh view starts: no rotation, no pulse rings,
     * dots or streaks, full highlights and scale 1. Call after stopAnimations; the caller redraws.
     */
    public final void resetState() {
        glowRotation = 0;
        ringAlpha = 255;
        rotation = 0;
        offsetRotation = 0;
        counterRotation = 0;
        outerRingRadius = 0;
        innerRingRadius = 0;
        outerRingPaint.setAlpha(Color.alpha(outerRingColor));
        innerRingPaint.setAlpha(Color.alpha(innerRingColor));
        dot1Alpha = dot2Alpha = dot3Alpha = dot4Alpha = dot5Alpha = dot6Alpha = 0;
        dot1OffsetX = dot1OffsetY = dot2OffsetX = dot2OffsetY = 0;
        dot3OffsetX = dot3OffsetY = dot4OffsetX = dot4OffsetY = 0;
        dot5OffsetX = dot5OffsetY = dot6OffsetX = dot6OffsetY = 0;
        streak1Length = streak2Length = streak3Length = streak4Length = 0;
        streak1Bounds.set(0, 0, 0, 0);
        streak2Bounds.set(0, 0, 0, 0);
        streak3Bounds.set(0, 0, 0, 0);
        streak4Bounds.set(0, 0, 0, 0);
        currentStrokeWidth = baseStrokeWidth;
        scaleX = 1;
        scaleY = 1;
        finishRequested = false;
        // A null shader makes onDraw rebuild the default glow gradient on the next frame, dropping
        // the one the press spring left.
        glowShader = null;
    }

    /**
     * Gate checked by the delayed pulse and cycle-restart steps. This class only clears it, in
     * stopAnimations, so the caller sets it before starting.
     */
    public boolean running;

    /**
     * Set in onSizeChanged to 0.465 of half the width. It is the pulse rings' target, the dots'
     * travel scale, the touch radius and the size of the glow or centre bitmap.
     */
    float glowRadius;

    /**
     * Starts one pulse: two concentric rings grow from the centre towards the glow edge while
     * thinning, then fade. A non-looping pulse also starts the six-dot burst and, 400 ms later,
     * the arcs, the sweep and a 30-degree streak turn; in compact mode it starts another pulse
     * after 2000 ms instead. A looping pulse draws the rings only and schedules nothing.
     */
    final void startPulse(final boolean looping) {
        pulseAnimator = ValueAnimator.ofFloat(0, 1);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value > 0.1f) {
                    // Over the last 90% of the pulse the radius moves linearly from pulseBaseWidth
                    // + pulseWidth/2 to glowRadius - 0.2 × pulseWidth. At value 0.55 it is
                    // halfway, the outer stroke is 0.6 × pulseWidth and the inner stroke is 0.5 ×
                    // pulseBaseWidth.
                    outerRingRadius = pulseBaseWidth + pulseWidth / 2 + (value - 0.1f) / 0.9f * (glowRadius - pulseBaseWidth - pulseWidth / 2 - pulseWidth * 0.2f);
                    outerStrokeWidth = pulseWidth - pulseWidth * (value - 0.1f) / 0.9f * 0.8f;
                    innerStrokeWidth = pulseBaseWidth - pulseBaseWidth * (value - 0.1f) / 0.9f;
                    // Places the inner ring so its stroke touches the inside of the outer ring's
                    // stroke.
                    innerRingRadius = outerRingRadius - innerStrokeWidth / 2 - outerStrokeWidth / 2;

                    // both rings fade out during the last 30% of the pulse
                    if (value > 0.7f) {
                        // Example: value 0.85 gives 1 - 0.15/0.3 = 0.5, half of each colour's
                        // alpha.
                        int outerRingColorAlpha = (int) (Color.alpha(outerRingColor) * (1f - (value - 0.7f) / 0.3f));
                        outerRingPaint.setAlpha(outerRingColorAlpha);

                        int innerRingColorAlpha = (int) ((1f - (value - 0.7f) / 0.3f) * Color.alpha(innerRingColor));
                        innerRingPaint.setAlpha(innerRingColorAlpha);
                    }
                } else {
                    // During the first 10% the rings are hidden at radius 0 and their alpha is
                    // restored, undoing the previous pulse's fade.
                    outerRingRadius = 0;
                    innerRingRadius = 0;
                    outerRingPaint.setAlpha(Color.alpha(outerRingColor));
                    innerRingPaint.setAlpha(Color.alpha(innerRingColor));
                }
            }
        });

        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                // Only a non-looping pulse starts the dot burst and schedules the next step.
                if (!looping) {
                    // Drives the six-dot burst over 1600 ms. Each dot fades in to 30% alpha (76 at
                    // the peak) over 0.3 of the progress, fades out over the next 0.3, and drifts
                    // outward over the same 0.6. Starts are staggered: dots 1 and 2 at 0, dot 4 at
                    // 0.1, dot 3 at 0.2, dot 5 at 0.3 and dot 6 at 0.4. Outside its window a dot
                    // keeps its last value. Example: progress 0.15 gives dots 1 and 2 alpha 38 and
                    // a quarter of their final offsets.
                    ringAnimator = ValueAnimator.ofFloat(0, 1);
                    ringAnimator.setDuration(1600);
                    ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            float progress = (float) animation.getAnimatedValue();
                            if (progress <= 0.3f) {
                                dot1Alpha = (int)((progress / 0.3f) * 255 * 0.3f);
                                dot2Alpha = (int)((progress / 0.3f) * 255 * 0.3f);
                            }
                            if (progress > 0.3f && progress <= 0.6f) {
                                dot1Alpha = (int)((1 - (progress - 0.3f) / 0.3f) * 255 * 0.3f);
                                dot2Alpha = (int)((1 - (progress - 0.3f) / 0.3f) * 255 * 0.3f);
                            }
                            if (progress <= 0.6f) {
                                dot1OffsetX = (int)((progress / 0.6f) * (glowRadius) * 0.15f);
                                dot1OffsetY = -(int)((progress / 0.6f) * (glowRadius) * 0.4f);
                                dot2OffsetX = -(int)((progress / 0.6f) * (glowRadius) * 0.2f);
                                dot2OffsetY = (int)((progress / 0.6f) * (glowRadius) * 0.55f);
                            }
                            if (progress >= 0.1f && progress <= 0.4f) {
                                dot4Alpha = (int)(((progress - 0.1f) / 0.3f) * 255 * 0.3f);
                            }
                            if (progress > 0.4f && progress <= 0.7f) {
                                dot4Alpha = (int)((1 - (progress - 0.4f) / 0.3f) * 255 * 0.3f);
                            }
                            if (progress >= 0.1f && progress <= 0.7f) {
                                dot4OffsetX = (int)(((progress - 0.1f) / 0.6f) * (glowRadius) * 0.45f);
                                dot4OffsetY = (int)(((progress - 0.1f) / 0.6f) * (glowRadius) * 0.45f);
                            }
                            if (progress >= 0.2f && progress <= 0.5f) {
                                dot3Alpha = (int)(((progress - 0.2f) / 0.3f) * 255 * 0.3f);
                            }
                            if (progress > 0.5f && progress <= 0.8f) {
                                dot3Alpha = (int)((1 - (progress - 0.5f) / 0.3f) * 255 * 0.3f);
                            }
                            if (progress >= 0.2f && progress <= 0.8f) {
                                dot3OffsetX = (int)(((progress - 0.2f) / 0.6f) * (glowRadius) * 0.42f);
                                dot3OffsetY = (int)(((progress - 0.2f) / 0.6f) * (glowRadius) * 0.18f);
                            }

                            if (progress >= 0.3f && progress <= 0.6f) {
                                dot5Alpha = (int)(((progress - 0.3f) / 0.3f) * 255 * 0.3f);
                            }
                            if (progress >= 0.6f && progress <= 0.9f) {
                                dot5Alpha = (int)((1 - (progress - 0.6f) / 0.3f) * 255 * 0.3f);
                            }

                            if (progress >= 0.3f && progress <= 0.9f) {
                                dot5OffsetX = -(int)(((progress - 0.3f) / 0.6f) * (glowRadius) * 0.49f);
                                dot5OffsetY = 0;
                            }

                            if (progress >= 0.4f && progress <= 0.7f) {
                                dot6Alpha = (int)(((progress - 0.4f) / 0.3f) * 255 * 0.3f);
                            }
                            if (progress > 0.7f) {
                                dot6Alpha = (int)((1 - (progress - 0.7f) / 0.3f) * 255 * 0.3f);
                            }

                            if (progress >= 0.4f) {
                                dot6OffsetX = -(int)(((progress - 0.4f) / 0.6f) * (glowRadius) * 0.44f);
                                dot6OffsetY = -(int)(((progress - 0.4f) / 0.6f) * (glowRadius) * 0.18f);
                            }
                        }
                    });
                    ringAnimator.setInterpolator(new LinearInterpolator());

                    ringAnimator.start();

                    // Runs 400 ms after the pulse starts (2000 ms in compact mode). In the normal
                    // look the arcs and sweep therefore begin while the 660 ms pulse is still
                    // expanding.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (running) {
                                if (compactMode) {
                                    startPulse(false);
                                } else {
                                    expandAnimator = ValueAnimator.ofFloat(0, 1);
                                    // Collapses and regrows the arcs through
                                    // ArcSweepUpdateListener over 960 ms.
                                    expandAnimator.addUpdateListener(new ArcSweepUpdateListener(SecurityScanView.this));
                                    expandAnimator.setDuration(960);
                                    expandAnimator.setInterpolator(new LinearInterpolator());
                                    expandAnimator.start();
                                    startSweep(false);
                                    // A one-off 30-degree streak turn over 1280 ms, stored in
                                    // rotationAnimator so stopAnimations or a press can cancel it.
                                    rotationAnimator = ValueAnimator.ofFloat(0, 1);
                                    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            rotation = 30 * (float) valueAnimator.getAnimatedValue();
                                        }
                                    });
                                    rotationAnimator.setDuration(1280);
                                    rotationAnimator.setInterpolator(new LinearInterpolator());
                                    rotationAnimator.start();
                                }
                            }
                        }
                    }, compactMode ? 2000 : 400);
                }
            }
        });

        pulseAnimator.setDuration(compactMode ? 1000 : 660);

        pulseAnimator.setInterpolator(new FastOutSlowInInterpolator());
        pulseAnimator.start();
    }


    /**
     * Pulse ring thicknesses in pixels, converted once at construction.
     */
    private float pulseWidth = BitmapUtils.dpToPx(13.3f);

    private float pulseBaseWidth = BitmapUtils.dpToPx(17);
    public int outerRingColor = Color.parseColor("#44ffffff");
    public int innerRingColor = Color.parseColor("#33ffffff");

    /**
     * Builds the paints every constructor needs before the first draw. Width-based sizes are not
     * known yet. ringPaint takes baseStrokeWidth while it is still 0 and is reset from
     * currentStrokeWidth every frame. arcPaint's 15 px stroke is replaced in onSizeChanged.
     */
    private void initPaints() {
        compactMode = false;

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // CLEAR punches transparent holes in the layers onDraw saves: under each streak and inside
        // the ring.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);

        topPaint = new Paint();
        topPaint.setAntiAlias(true);

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(15);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#66FFFFFF"));

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(baseStrokeWidth);
        ringPaint.setColor(Color.parseColor("#66ffffff"));

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        // SRC_IN draws the icon only where the ring layer already has pixels, so it shows through
        // the ring and streaks alone.
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (compactMode) {
            iconPaint.setAlpha(0x99);
        }

        streak1Bounds = new RectF(0, 0, 0, 0);
        streak2Bounds = new RectF(0, 0, 0, 0);
        streak3Bounds = new RectF(0, 0, 0, 0);
        streak4Bounds = new RectF(0, 0, 0, 0);

        streakPaint = new Paint();
        streakPaint.setAntiAlias(true);

        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setColor(outerRingColor);
        outerRingPaint.setStyle(Paint.Style.STROKE);

        innerRingPaint = new Paint();
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setColor(innerRingColor);
        innerRingPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.WHITE);
    }


    /**
     * Arc angles in degrees. Each current value copies its base at construction, which works
     * because the base is declared just above it. ArcSweepUpdateListener then offsets them from
     * bases 120 degrees apart.
     */
    public float arcBaseStart1 = 0;
    public float arc1StartAngle = arcBaseStart1;

    public float arcBaseStart2 = 120;
    public float arc2StartAngle = arcBaseStart2;
    public float arcBaseStart3 = 240;
    public float arc3StartAngle = arcBaseStart3;
    public float arcBaseSweep = 100;
    public float arcSweep = arcBaseSweep;

    public float rotation;
    /**
     * Streak ovals in the rotated ring frame. resetState and a press hide the streaks by setting
     * these rects to zero size.
     */
    public RectF streak1Bounds;
    public RectF streak2Bounds;
    public RectF streak3Bounds;
    public RectF streak4Bounds;
    public Paint outerRingPaint;
    public Paint innerRingPaint;

    public float outerRingRadius;
    public float innerRingRadius;

    public int dot1Alpha;
    public int dot2Alpha;
    public int dot3Alpha;
    public int dot4Alpha;
    public int dot5Alpha;
    public int dot6Alpha;

    public int dot1OffsetX;
    public int dot1OffsetY;
    public int dot2OffsetX;
    public int dot2OffsetY;
    public int dot3OffsetX;
    public int dot3OffsetY;
    public int dot4OffsetX;
    public int dot4OffsetY;

    /**
     * Streak lengths, used as the ovals' heights. The grow stages raise them from half the base
     * stroke to the maxima, and the shrink stages lower them back.
     */
    public float streak1Length;
    public float streak2Length;
    public float streak3Length;
    public float streak4Length;

    /**
     * One Handler for every delayed step, bound to the thread that builds the view.
     * removeCallbacksAndMessages(null) therefore cancels all of them at once.
     */
    Handler handler = new Handler();

    /**
     * Starts one sweep of the four streaks in three staggered 320 ms grow stages: streak 1 now,
     * streak 2 after 80 ms, and streaks 3 and 4 after 160 ms. The last stage's end runs
     * FadeOutAnimationListener, which starts the shrinks; looping changes only those later
     * durations and delays. Streak turns are random each time: streak 1 anywhere from 0 to 359
     * degrees, and streaks 2 and 3 another 100 to 129 each.
     */
    public final void startSweep(final boolean looping) {
        startAngle1 = (int) (360 * Math.random());
        startAngle2 = (int) (30 * Math.random()) + 100;
        startAngle3 = (int) (30 * Math.random()) + 100;

        sweepAnimator = ValueAnimator.ofFloat(0, 1);

        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The ring stroke thickens to 1.2 × base as streak 1 grows.
                // StreakOneShrinkListener brings it back.
                currentStrokeWidth = baseStrokeWidth * (1f + 0.2f * value);

                // Below the threshold the base colour is used. Above it, alpha climbs to 255 at
                // value 1 and is floored at the base colour's alpha. With the threshold of about
                // 0.141, value 0.5 gives 0.359/0.859 × 255 ≈ 106.
                if (value < streak1Threshold) {
                    streak1Color = streakBaseColor;
                } else {
                    int alpha = (int) ((value - streak1Threshold) / (1 - streak1Threshold) * 255);

                    if (alpha >= Color.alpha(streakBaseColor)) {
                        streak1Color = Color.argb(alpha, 255, 255, 255);
                    } else {
                        streak1Color = streakBaseColor;
                    }
                }

                // At width 1000 the length grows from 19.8 px at value 0 to 280 px at value 1.
                streak1Length = baseStrokeWidth / 2 + value * (streak1MaxLength - baseStrokeWidth / 2);

                int outerRadius = BitmapUtils.dpToPx(60);
                float innerRadius = -ringRadius + (baseStrokeWidth / 2);
                // innerRadius - offset equals the root itself. Example at width 1000 with
                // outerRadius 180 px: innerRadius is -292.05, and the centre lands at sqrt(292.05²
                // - 180²) ≈ 230. That is where a 360 px chord meets the ring's inner edge.
                float offset = innerRadius - (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(outerRadius, 2));
                streak1Bounds.set(-outerRadius, (innerRadius - offset) - streak1Length / 2, outerRadius, (innerRadius - offset) + streak1Length / 2);

                // Horizontal gradient across the oval: the base colour at both sides and the
                // streak colour in the middle.
                streak1Shader = new LinearGradient(-outerRadius, 0, outerRadius, 0,
                        new int[]{streakBaseColor, streak1Color, streakBaseColor},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR);
            }
        });
        sweepAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        sweepAnimator.setDuration(320);
        sweepAnimator.start();

        // Stage two grows streak 2 the same way, on a chord of half-width dpToPx(45).
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                fadeInAnimator = ValueAnimator.ofFloat(0, 1);
                fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float arg = (float) animation.getAnimatedValue();
                        if (arg < streak2Threshold) {
                            streak2Color = streakBaseColor;
                        } else {
                            int alpha = (int) ((arg - streak2Threshold) / (1 - streak2Threshold) * 255);

                            if (alpha >= Color.alpha(streakBaseColor)) {
                                streak2Color = Color.argb(alpha, 255, 255, 255);
                            } else {
                                streak2Color = streakBaseColor;
                            }
                        }

                        streak2Length = baseStrokeWidth / 2 + arg * (streak2MaxLength - baseStrokeWidth / 2);

                        float innerRadius = -ringRadius + (baseStrokeWidth / 2);
                        int halfWidth = BitmapUtils.dpToPx(45);
                        float offset = innerRadius - (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(halfWidth, 2));
                        streak2Bounds.set(-halfWidth, (innerRadius - offset) - streak2Length / 2, halfWidth, (innerRadius - offset) + streak2Length / 2);

                        streak2Shader = new LinearGradient(-halfWidth, 0, halfWidth, 0,
                                new int[]{streakBaseColor, streak2Color, streakBaseColor},
                                new float[]{0, 0.5f, 1}, Shader.TileMode.MIRROR);
                    }
                });
                fadeInAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                fadeInAnimator.setDuration(320);
                fadeInAnimator.start();
            }
        }, 80);

        // Stage three grows streaks 3 and 4. Its end listener continues the chain into the shrink
        // stages.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                fadeOutAnimator = ValueAnimator.ofFloat(0, 1);
                fadeOutAnimator.addListener(new FadeOutAnimationListener(SecurityScanView.this, looping));
                fadeOutAnimator.addUpdateListener(new StreakThreeFourGrowListener(SecurityScanView.this));
                fadeOutAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                fadeOutAnimator.setDuration(320);
                fadeOutAnimator.start();
            }
        }, 160);
    }

    /**
     * Spins the streaks without end, one turn every 15360 ms, continuing from the current
     * rotation. The modulo keeps the angle within 0 to 360; for example, started at 30, an
     * animated 345 gives 15. The field is overwritten, so the press cancels the previous
     * rotationAnimator before calling this.
     */
    public final void startRotation() {
        final float startValue = rotation;

        rotationAnimator = ValueAnimator.ofFloat(0, 360);

        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                rotation = (startValue + (float) valueAnimator.getAnimatedValue()) % 360;
            }
        });

        rotationAnimator.setDuration(15360);
        rotationAnimator.setRepeatCount(-1);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    /**
     * Spins the arcs without end, one turn every 500 ms. The angle is negated; from a start of 0,
     * an animated 90 gives -90.
     */
    public final void startCounterRotation() {
        final float startValue = counterRotation;
        counterRotationAnimator = ValueAnimator.ofFloat(0, 360);
        counterRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                counterRotation = -((startValue + (float) valueAnimator.getAnimatedValue()) % 360);
            }
        });

        counterRotationAnimator.setDuration(500);
        counterRotationAnimator.setRepeatCount(-1);
        counterRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        counterRotationAnimator.setInterpolator(new LinearInterpolator());
        counterRotationAnimator.start();
    }

    /**
     * Asks the cycle to end. FinishAnimationListener consumes finishRequested at the next end of
     * the streak 3 and 4 shrink and schedules nothing more. The listener is told 400 ms from now
     * through the shared Handler, so stopAnimations within that time drops the callback.
     */
    public final void finishScan() {
        finishRequested = true;
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onScanFinished();
                }
            }
        }, 400);
    }

    /**
     * Streak highlight colours, recomputed every frame by the grow and shrink updates and baked
     * into the streak shaders.
     */
    int streak1Color;
    int streak2Color;
    int streak3Color;
    int streak4Color;
    /**
     * Canvas scale about the centre for everything onDraw draws: 1 at rest, down to 0.9 during a
     * press and up to 1.04 after it. resetState restores 1.
     */
    public float scaleX = 1;
    public float scaleY = 1;

    /**
     * Alpha of the glow's top and bottom highlights. The press spring takes it from 255 to 0.
     */
    public int ringAlpha = 255;


    /**
     * Cached glow gradient. onDraw builds the default when it is null, the press spring replaces
     * it every frame, and resetState clears it.
     */
    public RadialGradient glowShader;
    Paint glowPaint;

    private Paint topPaint;
    private Paint bottomPaint;
    private Paint arcPaint;

    int dot5OffsetY;
    int dot6OffsetX;

    LinearGradient streak1Shader;
    LinearGradient streak2Shader;
    LinearGradient streak3Shader;
    LinearGradient streak4Shader;

    private Paint ringPaint;

    private Paint iconPaint;
    /**
     * Radius of each dot in pixels, fixed at construction.
     */
    private int dotRadius = BitmapUtils.dpToPx(8);

    int dot5OffsetX;
    int dot6OffsetY;

    private Paint streakPaint;

    /**
     * Handles presses itself without calling super, so onTouchEvent is never reached. A down
     * outside the glow circle, or while untouchable, returns false, so the rest of that gesture is
     * not delivered here; every other event returns true. An accepted down with no finish listener
     * cancels the sweep stages, hides the streaks and shrinks the view to 90% over 175 ms. It then
     * restarts a looping pulse, sweep and endless rotation while a 175 ms spring grows the view to
     * 1.04 and fades the highlights. Finally it starts the arc counter-rotation.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit test against the glow circle around the centre. At width 1000 glowRadius is
                // 232.5, so a touch at (700, 500) is 200 away and accepted, while one at (750,
                // 500) is refused.
                if (!touchable || (Math.sqrt(Math.pow((event.getX() - measuredWidth / 2), 2) + Math.pow((event.getY() - measuredHeight / 2), 2)) > glowRadius)) {
                    return false;
                } else {
                    if (listener == null) {
                        setTouchable(false);
                        if (sweepAnimator != null && sweepAnimator.isRunning())
                            sweepAnimator.cancel();
                        if (fadeInAnimator != null && fadeInAnimator.isRunning())
                            fadeInAnimator.cancel();
                        if (fadeOutAnimator != null && fadeOutAnimator.isRunning())
                            fadeOutAnimator.cancel();
                        if (streakAnimator != null && streakAnimator.isRunning())
                            streakAnimator.cancel();
                        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
                            shrinkAnimator.cancel();
                        }
                        if (finishAnimator != null && finishAnimator.isRunning()) {
                            finishAnimator.cancel();
                        }

                        // Comes after the cancels because cancelling fadeOutAnimator or
                        // finishAnimator makes their end listeners post the next step. Clearing
                        // here drops those posts.
                        handler.removeCallbacksAndMessages(null);
                        streak1Length = 0;
                        streak2Length = 0;
                        streak3Length = 0;
                        streak4Length = 0;
                        int zero = 0;
                        streak1Bounds.set(zero, zero, zero, zero);
                        streak2Bounds.set(zero, zero, zero, zero);
                        streak3Bounds.set(zero, zero, zero, zero);
                        streak4Bounds.set(zero, zero, zero, zero);
                        // Undoes the ring thickening left by a cancelled streak 1 stage.
                        currentStrokeWidth = baseStrokeWidth;
                        invalidate();
                        ValueAnimator cup = ValueAnimator.ofFloat(0, 1);
                        cup.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float arg2 = (float) animation.getAnimatedValue();
                                // press shrinks the view down to 90%
                                scaleX = (1 - arg2 * (1f - 0.9f));
                                scaleY = (1 - arg2 * (1f - 0.9f));
                                invalidate();
                            }
                        });
                        cup.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                // The 30-degree post-pulse turn may still be running.
                                // startRotation overwrites the field, so it is cancelled here
                                // first.
                                if (rotationAnimator != null && rotationAnimator.isRunning()) {
                                    rotationAnimator.cancel();
                                }
                                // Looping means this pulse draws rings only. The looping sweep's
                                // shrinks last 60 s, and FinishAnimationListener restarts the
                                // sweep after each one.
                                startPulse(true);
                                startSweep(true);
                                startRotation();

                                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        float compute = (float) animation.getAnimatedValue();
                                        // Scale runs from 0.9 at compute 0 to 0.9 + 0.14 = 1.04 at
                                        // 1, ending above the resting 1 and staying there.
                                        scaleX = 0.13999999f * compute + 0.9f;
                                        scaleY = 0.13999999f * compute + 0.9f;
                                        ringAlpha = (int) (255 * (1f - compute));
                                        int val1 = Color.alpha(glowEdgeColor);
                                        int val2 = Color.alpha(glowEndColor);
                                        // The edge alpha moves from glowEdgeColor's alpha to
                                        // glowEndColor's. At compute 0.5 it sits halfway, with the
                                        // cast truncating toward the end value.
                                        int desiredAlpha = val2 + ((int) (((1f - compute) * (val1 - val2))));
                                        // RadialGradient needs a positive radius, so no shader is
                                        // built before onSizeChanged has run.
                                        if (glowRadius > 0f) {
                                            int defaultColorTransparent = Color.parseColor("#00ffffff");
                                            // Unlike the default glow, the 0.7 stop here is fully
                                            // transparent, so only the outer edge of the glow
                                            // stays lit.
                                            int[] color = new int[]{defaultColorTransparent, defaultColorTransparent, Color.argb(desiredAlpha, 255, 255, 255)};
                                            float[] positions = new float[]{0f, 0.7f, 1f};
                                            glowShader = new RadialGradient(0f, 0f, glowRadius, color, positions, Shader.TileMode.MIRROR);
                                            glowPaint.setShader(glowShader);
                                        }
                                    }
                                });
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        // Only one animator may write counterRotation, so the old
                                        // one is cancelled before the field is replaced.
                                        if (counterRotationAnimator != null && counterRotationAnimator.isRunning()) {
                                            counterRotationAnimator.cancel();
                                        }
                                        startCounterRotation();
                                    }

                                });
                                animator.setDuration(175);
                                springAnimator = animator;
                                animator.start();
                            }
                        });
                        cup.setDuration(175);
                        pressAnimator = cup;
                        cup.start();
                    }
                }
                break;
            default:
                break;
        }
        // Accepted downs and every later event of the gesture report handled.
        return true;
    }

    /**
     * Draws in passes, all scaled about the centre. First comes the glow with its highlights in
     * one layer, or the compact bitmap. Next come the pulse rings and dots straight onto the
     * canvas. Then the arcs are drawn in a layer turned by counterRotation, and the ring, streaks
     * and icon in another layer. Each translate and rotate is undone or restored before the next
     * pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The icon is rasterised once, on the first draw, at iconWidth × iconHeight. It uses the
        // 16-bit RGB_565 config only when the drawable reports itself opaque.
        if (iconBitmap == null) {
            Drawable drawable = VectorDrawableCompat.create(getResources(), com.solvivan.rocketclean.R.drawable.bzb_security_scan_icon, null);
            boolean hasAlpha = drawable.getOpacity() != PixelFormat.OPAQUE;
            iconBitmap = BitmapUtils.toBitmap(drawable, iconWidth, iconHeight, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }

        canvas.scale(scaleX, scaleY, measuredWidth / 2, measuredHeight / 2);

        if (compactMode) {
            if (centerBitmap == null) {
                Drawable drawable = getResources().getDrawable(com.solvivan.rocketclean.R.drawable.bzb_security_scan_center);
                int bitmapWidth = (int)glowRadius * 2;
                boolean hasAlpha = drawable.getOpacity() != PixelFormat.OPAQUE;
                centerBitmap = BitmapUtils.toBitmap(drawable, bitmapWidth, (int)glowRadius * 2, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            }
            canvas.drawBitmap(centerBitmap, (measuredWidth / 2 - glowRadius), (measuredHeight / 2 - glowRadius), null);
        } else {
            if (glowShader == null) {
                glowShader = new RadialGradient(0.0f, 0.0f, glowRadius, new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#23ffffff"), glowEdgeColor}, new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.MIRROR);
                glowPaint.setShader(glowShader);
            }

            // Highlight gradients are built once, from the size at the first draw.
            if (topShader == null) {
                topShader = new LinearGradient((measuredWidth / 2 -  glowRadius / 2), (measuredHeight / 2 - glowRadius / 2), (measuredWidth / 2 + glowRadius / 2), (measuredHeight / 2 - glowRadius / 2), new int[]{Color.parseColor("#59ffffff"), Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff")}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
                topPaint.setShader(topShader);
            }
            if (bottomShader == null) {
                bottomShader = new LinearGradient((measuredWidth / 2 + glowRadius / 2), (measuredHeight / 2 + glowRadius / 2), (measuredWidth / 2 - glowRadius / 2), (measuredHeight / 2 + glowRadius / 2), new int[]{Color.parseColor("#59ffffff"), Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff")}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
                bottomPaint.setShader(bottomShader);
            }


            int saveCount = canvas.saveLayer(0.0f, 0.0f, measuredWidth, measuredHeight, null, 31);
            canvas.translate((measuredWidth / 2), (measuredHeight / 2));

            canvas.rotate(glowRotation);
            canvas.drawCircle(0.0f, 0.0f, glowRadius, glowPaint);

            topPaint.setAlpha(ringAlpha);
            bottomPaint.setAlpha(ringAlpha);

            // Two half-size circles, one above and one below the centre, each spanning from the
            // centre to the glow edge.
            canvas.drawCircle(0.0f, -(glowRadius / 2), glowRadius / 2, topPaint);
            canvas.drawCircle(0.0f, glowRadius / 2, glowRadius / 2, bottomPaint);
            canvas.restoreToCount(saveCount);
        }

        // Moves the origin to the centre for the rings and dots. Each dot's translate is undone
        // right after its circle.
        canvas.translate(measuredWidth / 2, measuredHeight / 2);

        outerRingPaint.setStrokeWidth(outerStrokeWidth);

        canvas.drawCircle(0, 0, outerRingRadius, outerRingPaint);
        innerRingPaint.setStrokeWidth(innerStrokeWidth);
        canvas.drawCircle(0, 0, innerRingRadius, innerRingPaint);

        dotPaint.setAlpha(dot1Alpha);
        canvas.translate(dot1OffsetX, dot1OffsetY);
        canvas.drawCircle(0, 0, dotRadius, dotPaint);
        canvas.translate(-dot1OffsetX, -dot1OffsetY);

        dotPaint.setAlpha(dot2Alpha);
        canvas.translate(dot2OffsetX, dot2OffsetY);
        canvas.drawCircle(0, 0, dotRadius, dotPaint);
        canvas.translate(-dot2OffsetX, -dot2OffsetY);

        dotPaint.setAlpha(dot3Alpha);
        canvas.translate(dot3OffsetX, dot3OffsetY);
        canvas.drawCircle(0, 0, dotRadius, dotPaint);
        canvas.translate(-dot3OffsetX, -dot3OffsetY);

        dotPaint.setAlpha(dot4Alpha);
        canvas.translate(dot4OffsetX, dot4OffsetY);
        canvas.drawCircle(0, 0, dotRadius, dotPaint);
        canvas.translate(-dot4OffsetX, -dot4OffsetY);

        dotPaint.setAlpha(dot5Alpha);
        canvas.translate(dot5OffsetX, dot5OffsetY);
        canvas.drawCircle(0, 0, dotRadius, dotPaint);
        canvas.translate(-dot5OffsetX, -dot5OffsetY);

        dotPaint.setAlpha(dot6Alpha);
        canvas.translate(dot6OffsetX, dot6OffsetY);
        canvas.drawCircle(0, 0, dotRadius, dotPaint);
        canvas.translate(-dot6OffsetX, -dot6OffsetY);

        canvas.translate(-(measuredWidth / 2), -(measuredHeight / 2));

            // Arc bounds are built from arcRadius at the first draw and kept afterwards.
            if (arcBounds == null) {
                arcBounds = new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius);
            }
            int localCount = canvas.saveLayer(0, 0, measuredWidth, measuredHeight, null,  Canvas.ALL_SAVE_FLAG);
            canvas.translate(measuredWidth / 2, measuredHeight / 2);
            canvas.rotate(counterRotation);
            canvas.drawArc(arcBounds, arc1StartAngle, arcSweep, false, arcPaint);
            canvas.drawArc(arcBounds, arc2StartAngle, arcSweep, false, arcPaint);
            canvas.drawArc(arcBounds, arc3StartAngle, arcSweep, false, arcPaint);
            canvas.restoreToCount(localCount);

            // Ring layer: the ring is drawn, then each streak oval is first cleared and then
            // filled. The streak therefore replaces the ring pixels under it instead of blending
            // with them.
            int saveLayerCount = canvas.saveLayer(0, 0, measuredWidth, measuredHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(measuredWidth / 2, measuredHeight / 2);

            ringPaint.setStrokeWidth(currentStrokeWidth);
            canvas.drawCircle(0, 0, ringRadius, ringPaint);

            // Turns accumulate. Streak 1 is drawn at offsetRotation + rotation + startAngle1,
            // streak 2 adds startAngle2, streak 3 adds startAngle3, and streak 4 adds a further 30
            // degrees.
            canvas.rotate(offsetRotation);
            canvas.rotate(rotation);

            canvas.rotate(startAngle1);
            canvas.drawOval(streak1Bounds, clearPaint);
            streakPaint.setShader(streak1Shader);
            canvas.drawOval(streak1Bounds, streakPaint);

            canvas.rotate(startAngle2);
            canvas.drawOval(streak2Bounds, clearPaint);
            streakPaint.setShader(streak2Shader);
            canvas.drawOval(streak2Bounds, streakPaint);

            canvas.rotate(startAngle3);
            canvas.drawOval(streak3Bounds, clearPaint);
            streakPaint.setShader(streak3Shader);
            canvas.drawOval(streak3Bounds, streakPaint);

            canvas.rotate(30);
            canvas.drawOval(streak4Bounds, clearPaint);
            streakPaint.setShader(streak4Shader);
            canvas.drawOval(streak4Bounds, streakPaint);

            canvas.rotate(-30);
            // Undoes every turn except offsetRotation, so the icon turns only with offsetRotation.
            canvas.rotate(-(startAngle1 + startAngle2 + startAngle3) - rotation);
            canvas.drawBitmap(iconBitmap, -iconWidth / 2, -iconHeight / 2, iconPaint);
            // Clears everything inside the ring's inner edge at base stroke, removing the icon and
            // any streak parts there.
            canvas.drawCircle(0, 0, ringRadius - (baseStrokeWidth / 2), clearPaint);
            canvas.restoreToCount(saveLayerCount);
    }

    private LinearGradient topShader;
    private LinearGradient bottomShader;

    private RectF arcBounds;

    private float arcRadius;

    /**
     * Makes the view a square of the smaller offered size, whatever the measure modes; for
     * example, 1080 × 900 becomes 900 × 900. onDraw and the touch test take the centre from these
     * values.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = measuredWidth <= measuredHeight ? measuredWidth : measuredHeight;
        measuredHeight = measuredWidth;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Initial lengths in pixels; onSizeChanged overwrites them with fractions of the width.
     */
    float streak1MaxLength = BitmapUtils.dpToPx(118);
    float streak2MaxLength = BitmapUtils.dpToPx(78);
    float streak3MaxLength = BitmapUtils.dpToPx(102);
    float streak4MaxLength = BitmapUtils.dpToPx(88);

    int streakBaseColor = Color.parseColor("#66ffffff");
    /**
     * Colour a shrinking streak jumps to in its last stretch, once the fraction passes 1 minus its
     * threshold.
     */
    int streakEndColor = Color.parseColor("#ffffffff");


    /**
     * Ratios of the base stroke to each maximum length, the same at every size: about 0.141,
     * 0.214, 0.164 and 0.189. Grow stages keep the base colour below them, and shrink stages
     * switch to streakEndColor above 1 minus them.
     */
    float streak1Threshold;
    float streak2Threshold;
    float streak3Threshold;
    float streak4Threshold;

    /**
     * Derives every size from the width alone, since onMeasure keeps the view square. Example at
     * width 1000: glowRadius 232.5, arcRadius 257.4, ringRadius 311.85, icon 850 px, base stroke
     * 39.6, streak maxima 280, 184.8, 240.8 and 210, and arc stroke 12.
     */
    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        glowRadius = (w / 2) * 0.465f;

        arcRadius = (w / 2) * 0.5148f;
        ringRadius = (w / 2) * 0.6237f;
        iconWidth = (int) (w * 0.85f);
        iconHeight = (int) (w * 0.85f);

        baseStrokeWidth = w * 0.0396f;
        currentStrokeWidth = baseStrokeWidth;

        streak1MaxLength = w * 0.28f;
        streak2MaxLength = w * 0.28f * 0.66f;
        streak3MaxLength = w * 0.28f * 0.86f;
        streak4MaxLength = w * 0.28f * 0.75f;

        streak1Threshold = baseStrokeWidth / streak1MaxLength;
        streak2Threshold = baseStrokeWidth / streak2MaxLength;
        streak3Threshold = baseStrokeWidth / streak3MaxLength;
        streak4Threshold = baseStrokeWidth / streak4MaxLength;
        arcPaint.setStrokeWidth(w * 0.015f * 0.8f);
    }

    /**
     * Ring stroke in use: the base width at rest, and up to 1.2 × base while streak 1 is out.
     */
    float currentStrokeWidth;

    float baseStrokeWidth;
    private boolean touchable = true;

    private Bitmap iconBitmap;
    private int iconHeight;
    private int iconWidth;
    private int measuredHeight;
    private int measuredWidth;
    float ringRadius;
    private Paint clearPaint;

    private ValueAnimator pulseAnimator;
    ValueAnimator rotationAnimator;
    /**
     * Press and spring animators from dispatchTouchEvent, kept so stopAnimations can strip their
     * listeners and cancel them.
     */
    private ValueAnimator pressAnimator;
    private ValueAnimator springAnimator;
}
