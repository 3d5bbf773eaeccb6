/*
 * Draws a round gauge inside a square whose side is the smaller of the view's width and height,
 * anchored at the top-left. The square holds a ring, two same-coloured sine waves clipped to the
 * inner circle, and a centred label. The back wave uses half the colour's alpha and is shifted
 * half a period. The waves fill the circle from the bottom to shownProgress. Two animators drive
 * the view. waveAnimator starts on attach and cycles phase every 2 s, so the waves travel. Each
 * updateWave call starts a levelAnimator that moves shownProgress toward the clamped target.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;

/**
 * Round gauge of the lock screen (memory and battery): an outlined ring holding a liquid that
 * fills to the given fraction, with a moving wave on its surface and a centered label.
 */
public class ScreenWaveCircleView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();
    /**
     * The ring thickness from resources; onDraw also shrinks the liquid's clip circle by it so the
     * liquid stays inside the ring.
     */
    private float strokeWidth;
    /**
     * The target level after clamping; shownProgress is the level actually drawn while
     * levelAnimator moves it toward this value.
     */
    private float progress;
    private float shownProgress;
    /**
     * The horizontal wave offset in radians, from 0 to 2π.
     */
    private float phase;
    private String text = "";
    private ValueAnimator waveAnimator;
    private ValueAnimator levelAnimator;

    public ScreenWaveCircleView(Context context) {
        super(context);
        init();
    }

    public ScreenWaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenWaveCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        strokeWidth = getResources().getDimension(R.dimen.bzb_locker_ring_stroke);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(getResources().getColor(R.color.bzb_locker_ring));
        wavePaint.setStyle(Paint.Style.FILL);
        backWavePaint.setStyle(Paint.Style.FILL);
        // Colour from resource n8 until updateWave supplies one.
        setWaveColor(getResources().getColor(R.color.n8));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(getResources().getDimension(R.dimen.bzb_locker_label_size));
        labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    private void setWaveColor(int color) {
        wavePaint.setColor(color);
        backWavePaint.setColor(color);
        // This must follow setColor, which resets alpha; an opaque colour (alpha 255) gives the
        // back wave 127.
        backWavePaint.setAlpha(Color.alpha(color) / 2);
    }

    /**
     * Shows text in the middle and fills the circle to progress (0 to 1) in color; a change of
     * level rises or falls over 600 ms.
     */
    public void updateWave(String text, float progress, int color) {
        this.text = text == null ? "" : text;
        // Out-of-range input is clamped; 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        setWaveColor(color);
        // Cancelling stops two level animations from writing shownProgress at once. The new one
        // starts from wherever shownProgress was left, so a change in the middle of a rise
        // continues without a jump.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        levelAnimator = ValueAnimator.ofFloat(shownProgress, this.progress);
        levelAnimator.setDuration(600);
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        levelAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One linear pass covers exactly one sine period, so the restart from 2π back to 0 does
        // not show.
        waveAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        waveAnimator.setDuration(2000);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
        // levelAnimator is cancelled but not cleared; the next updateWave replaces it anyway.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 300×400 view gives size 300 and center 150.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float center = size / 2f;
        // The ring is stroked at radius center - strokeWidth/2 with width strokeWidth, so it spans
        // from center - strokeWidth to center. The liquid's edge therefore meets the ring's inner
        // edge.
        float innerRadius = center - strokeWidth;
        // The save/restore pair limits the circle clip to the waves; the ring and the label are
        // drawn after restore without the clip.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(center, center, innerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // Wave height is 3% of the size; 9 px for a 300 px gauge.
        float amplitude = size * 0.03f;
        // Gives the y of the wave's centre line: progress 0 puts it at the circle's bottom, 1 at
        // its top. With center 150, innerRadius 140 and progress 0.25, level is 150 + 140 - 70 =
        // 220.
        float level = center + innerRadius - 2 * innerRadius * shownProgress;
        // The back wave is drawn first so the front wave paints over it; the π shift puts its
        // crests where the front wave has troughs.
        drawWave(canvas, size, level, amplitude, phase + (float) Math.PI, backWavePaint);
        drawWave(canvas, size, level, amplitude, phase, wavePaint);
        canvas.restore();
        canvas.drawCircle(center, center, center - strokeWidth / 2f, ringPaint);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent + descent centres the glyphs
        // vertically; ascent -30 and descent 8 put the baseline 11 px below center.
        canvas.drawText(text, center, center - (metrics.ascent + metrics.descent) / 2f, labelPaint);
    }

    /**
     * Builds a closed shape from the bottom-left corner, along one sine period sampled every 4 px
     * across the square, to the bottom-right corner. Filling it paints everything under the wave.
     */
    private void drawWave(Canvas canvas, float size, float level, float amplitude, float shift, Paint paint) {
        wavePath.reset();
        wavePath.moveTo(0, size);
        for (float x = 0; x <= size; x += 4) {
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * x / size + shift);
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(size, size);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
