/*
 * Draws a shield scene: a background bitmap always, and while showing is true a shield bitmap that
 * sweeps diagonally across the view, visible only inside the foreground shape. Past 65% progress a
 * spark and a glow, clipped the same way, fade in while drifting toward the top-left corner. Each
 * bitmap is rasterised from a vector drawable on the first size change, at a size derived from the
 * width. ShieldSlideUpdateListener, attached to an animator, is the only code that writes
 * progress; it also moves the shield bounds and invalidates.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.R;

public class SecurityShieldView extends View {

    private Paint paint;

    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;
    private Bitmap shieldBitmap;
    private Bitmap sparkBitmap;
    private Bitmap glowBitmap;

    private RectF viewBounds;
    RectF shieldBounds;
    private RectF sparkBounds;
    private RectF glowBounds;
    private PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    int width;
    int height;
    public boolean showing;
    float progress;

    public SecurityShieldView(Context context) {
        super(context);
        initPaints();
    }

    public SecurityShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);

        viewBounds = new RectF();
        shieldBounds = new RectF();
        sparkBounds = new RectF();
        glowBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, null, viewBounds, paint);
        if (showing) {
            // Drawing the foreground into an offscreen layer and then the shield with SRC_IN keeps
            // only the shield pixels that land on foreground pixels; restoring composites the
            // result onto the canvas.
            int recountForeground = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(foregroundBitmap, null, viewBounds, paint);
            paint.setXfermode(srcInXfermode);
            canvas.drawBitmap(shieldBitmap, null, shieldBounds, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(recountForeground);

            // Spark and glow share the window 0.65 to 1, and dividing by 0.35 maps it to 0..1; at
            // progress 0.825 the alpha is 127 and the spark offset is 0.018 of the width.
            if (progress > 0.65) {
                float sparkX = width * 0.036f * (1 - progress) / 0.35f;
                float sparkY = height * 0.036f * (1 - progress) / 0.35f;
                float sparkAlpha = (progress - 0.65f) / 0.35f;
                int recountSpark = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(foregroundBitmap, null, viewBounds, paint);
                paint.setXfermode(srcInXfermode);
                paint.setAlpha((int) (255.0f * sparkAlpha));
                sparkBounds.set(sparkX, sparkY, sparkX + width * 0.5f, sparkY + width * 0.5f * 1.57f);
                canvas.drawBitmap(sparkBitmap, null, sparkBounds, paint);
                paint.setXfermode(null);
                // Alpha goes back to full so the next layer and the next frame's background are
                // not faded.
                paint.setAlpha(255);
                canvas.restoreToCount(recountSpark);

                float glowX = width * 0.046f * (1 - progress) / 0.35f;
                float glowY = height * 0.046f * (1 - progress) / 0.35f;
                float glowAlpha = (progress - 0.65f) / 0.35f;
                int recountGlow = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(foregroundBitmap, null, viewBounds, paint);
                paint.setXfermode(srcInXfermode);
                paint.setAlpha((int) (255.0f * glowAlpha));
                // The glow keeps the width-by-1.3375-width size of its bitmap, shifted from
                // (-0.35w, -0.35h) by an offset that falls from 0.046 of the size to 0.
                glowBounds.set(glowX - width * 0.35f, glowY - height * 0.35f, glowX + width * 0.65f, -height * 0.35f + width * 1.3375f + glowY);
                canvas.drawBitmap(glowBitmap, null, glowBounds, paint);
                paint.setXfermode(null);
                paint.setAlpha(255);
                canvas.restoreToCount(recountGlow);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Bitmaps are built only while null, so a later size change moves the bounds but reuses
        // bitmaps made at the first size, which drawBitmap then scales; a drawable that can't be
        // created leaves the field null for the next size change to retry.
        if (backgroundBitmap == null) {
            VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.bzb_shield_background, null);
            if (vector != null) {
                backgroundBitmap = BitmapUtils.toBitmap(vector, width, height, Bitmap.Config.ARGB_8888);
            }
        }
        if (foregroundBitmap == null) {
            VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.bzb_shield_foreground, null);
            if (vector != null) {
                foregroundBitmap = BitmapUtils.toBitmap(vector, width, height, Bitmap.Config.ARGB_8888);
            }
        }
        if (shieldBitmap == null) {
            VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.bzb_shield, null);
            if (vector != null) {
                // The shield is 1.2 widths wide with a height of 1.063 times that, the same size
                // the bounds below and the slide listener use.
                shieldBitmap = BitmapUtils.toBitmap(vector, (int) (width * 1.2), (int) (width * 1.2 * 1.063), Bitmap.Config.ARGB_8888);
            }
        }
        if (sparkBitmap == null) {
            VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.bzb_shield_spark, null);
            if (vector != null) {
                sparkBitmap = BitmapUtils.toBitmap(vector, (int) (width * 0.5), (int) (width * 0.5 * 1.57), Bitmap.Config.ARGB_8888);
            }
        }
        if (glowBitmap == null) {
            VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.bzb_shield_glow, null);
            if (vector != null) {
                glowBitmap = BitmapUtils.toBitmap(vector, width, (int) (width * 1.3375), Bitmap.Config.ARGB_8888);
            }
        }
        viewBounds.set(0, 0, width, height);
        // Starts just past the bottom-right corner, fully outside the view.
        shieldBounds.set(width, height, width * 2.2f, height + width * 1.2f * 1.063f);
        sparkBounds.set(0, 0, width * 0.5f, width * 0.5f * 1.57f);
        glowBounds.set(-width * 0.35f, -height * 0.35f, width * 0.65f, -height * 0.35f + width * 1.3375f);
    }

    public static final class ShieldSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public ShieldSlideUpdateListener(SecurityShieldView view) {
            this.view = view;
        }

        final SecurityShieldView view;

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            view.progress = animation.getAnimatedFraction();
            // Both corners move 2.2w horizontally and h + 1.2756w vertically; with w 100 and h 200
            // the bounds go from (100, 200, 220, 327.56) at 0, through (-10, 36.22, 110, 163.78)
            // at 0.5, to (-120, -127.56, 0, 0) at 1, just past the top-left.
            view.shieldBounds.set(view.width - view.progress * (1 + 1.2f) * view.width, view.height - view.progress * (view.height + view.width * (1.2f) * 1.063f), view.width * (1 + 1.2f) - view.progress * (1 + 1.2f) * view.width, view.height + view.width * (1.2f) * 1.063f - view.progress * (view.height + view.width * (1.2f) * 1.063f));
            view.invalidate();
        }
    }
}
