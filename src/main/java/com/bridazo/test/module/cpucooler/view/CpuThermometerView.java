package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thermometer drawn as a rounded tube with a bulb. The fill shows level out of maxLevel; it is
 * drawn warm while the gauge moves and cool once finished is set.
 */
public class CpuThermometerView extends View {
    public float maxLevel = 100f;
    public float level;
    public boolean finished;

    private final Paint tubePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CpuThermometerView(Context context) {
        this(context, null);
    }

    public CpuThermometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tubePaint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
    }

    /**
     * Sets the level as a fraction of maxLevel, from 0 to 1.
     */
    public void setProgress(float fraction) {
        level = maxLevel * Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float bulbRadius = Math.min(width / 2f, height / 6f);
        float tubeWidth = bulbRadius;
        float centerX = width / 2f;
        float bulbCenterY = height - bulbRadius;
        rect.set(centerX - tubeWidth / 2f, 0, centerX + tubeWidth / 2f, bulbCenterY);
        canvas.drawRoundRect(rect, tubeWidth / 2f, tubeWidth / 2f, tubePaint);
        canvas.drawCircle(centerX, bulbCenterY, bulbRadius, tubePaint);

        fillPaint.setColor(finished ? Color.rgb(0x4f, 0xc3, 0xf7) : Color.rgb(0xff, 0x8a, 0x65));
        float fraction = maxLevel <= 0 ? 0f : Math.max(0f, Math.min(1f, level / maxLevel));
        float top = bulbCenterY - fraction * bulbCenterY;
        rect.set(centerX - tubeWidth / 4f, top, centerX + tubeWidth / 4f, bulbCenterY);
        canvas.drawRoundRect(rect, tubeWidth / 4f, tubeWidth / 4f, fillPaint);
        canvas.drawCircle(centerX, bulbCenterY, bulbRadius * 0.75f, fillPaint);
    }

    /**
     * Moves the thermometer's level with the animated value and redraws it.
     */
    public static final class LevelUpdater implements ValueAnimator.AnimatorUpdateListener {
        final CpuThermometerView view;

        public LevelUpdater(CpuThermometerView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // The animator must produce Float values.
            view.level = (float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /**
     * Draws the gauge warm while it moves and cool once its animation has ended.
     */
    public static final class FinishedStateListener extends AnimatorListenerAdapter {
        final CpuThermometerView view;

        public FinishedStateListener(CpuThermometerView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationStart(Animator animation) {
            view.finished = false;
            view.invalidate();
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            view.finished = true;
            view.invalidate();
        }
    }
}
