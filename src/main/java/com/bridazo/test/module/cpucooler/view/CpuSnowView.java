/*
 * Draws a vector image, rotated and scaled about the view centre, plus up to five short arcs that
 * sweep and fade along an inner circle. The listener classes write rotation, scale and progress on
 * each frame and then invalidate, so onDraw only reads those fields. onSizeChanged must run first
 * to set the stroke width and build the cached bitmap.
 */
package com.bridazo.test.module.cpucooler.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ThemeColors;

public class CpuSnowView extends View {

    /**
     * Scale key frames for the update listener: from progress 0 to 0.3 the scale grows from 0 to
     * 1, and from 0.3 to 0.5 it shrinks to 0.66. Past 0.5 no frame matches, so the last scale
     * stays.
     */
    static final float[] stageFractions = {0.0f, 0.3f, 0.5f};
    static final float[] scaleKeys = {0.0f, 1.0f, 0.66f};
    /**
     * Arc i is drawn while progress is in (arcStartFractions[i], arcStartFractions[i] + 0.13], so
     * the five windows overlap and together cover 0.3 to 0.55.
     */
    private static final float[] arcStartFractions = {0.3f, 0.33f, 0.36f, 0.39f, 0.42f};
    private static final float[] arcStartAngles = {-180.0f, -120.0f, -60.0f, 0, 60.0f};
    private static final int[] arcAlphas = {60, 120, 180, 120, 60};
    private float diameter;
    private float viewHeight;
    private float viewWidth;
    private Paint bitmapPaint;
    private Paint arcPaint;
    private Matrix matrix = new Matrix();
    private RectF arcRect = new RectF();
    private int strokeWidth;
    private Bitmap snowBitmap;
    float rotation;
    float scale;
    float progress;

    public CpuSnowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(ThemeColors.getThemeColor(getContext(), R.attr.bt));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        scale = 1.0f;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Each arc sweeps and fades in and out while progress is inside its own window
        for (int i = 0; i < 5; i++) {
            if (arcStartFractions[i] < progress && progress <= arcStartFractions[i] + 0.13f) {
                // Example: arc 0 at progress 0.365 gives arcProgress 0.5, a start angle of -180 +
                // 60 = -120 and the widest sweep of 30 degrees; the sweep is 0 at both ends of the
                // window.
                float arcProgress = (progress - arcStartFractions[i]) / 0.13f;
                float arcStartAngle = arcStartAngles[i] + 120.0f * arcProgress;
                float angularWidth = 60.0f * (0.5f - Math.abs(arcProgress - 0.5f));
                arcPaint.setAlpha(arcAlphas[i]);
                // The square is diameter wide from the top-left corner, inset by the stroke width
                // so the stroke stays inside it.
                arcRect.set(strokeWidth, strokeWidth, diameter - strokeWidth, diameter - strokeWidth);
                canvas.drawArc(arcRect, arcStartAngle, angularWidth, false, arcPaint);
            }
        }

        matrix.reset();
        // Both rotation and scale pivot on the view centre, which is also the bitmap centre
        // because the bitmap is the size of the view.
        matrix.setRotate(rotation, viewWidth / 2.0f, viewHeight / 2.0f);
        matrix.postScale(scale, scale, viewWidth / 2.0f, viewHeight / 2.0f);
        if (snowBitmap != null) {
            canvas.drawBitmap(snowBitmap, matrix, bitmapPaint);
        }
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        diameter = Math.min(viewWidth, viewHeight);
        // The stroke is 2% of the shorter side, rounded, so a 300 px side gives 6.
        strokeWidth = Math.round(diameter * 0.02f);
        arcPaint.setStrokeWidth(strokeWidth);

        Bitmap bitmap = null;
        // createBitmap rejects a zero dimension, so in that case the bitmap stays null and onDraw
        // skips it.
        if (viewHeight > 0.0f && viewWidth > 0.0f) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.gn, null);
            drawable.setTint(ThemeColors.getThemeColor(getContext(), R.attr.bt));

            bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            float scaleSnowBitmap = 0.8f;
            // Centres a square whose side is 0.8 × diameter: a 400×300 view gives a side of 240
            // and bounds (80, 30, 320, 270).
            drawable.setBounds((int) ((viewWidth - diameter * scaleSnowBitmap) / 2.0f),
                    (int) ((viewHeight - diameter * scaleSnowBitmap) / 2.0f),
                    (int) ((viewWidth + diameter * scaleSnowBitmap) / 2.0f),
                    (int) ((viewHeight + diameter * scaleSnowBitmap) / 2.0f));
            drawable.draw(canvas);
        }
        snowBitmap = bitmap;
    }
}
