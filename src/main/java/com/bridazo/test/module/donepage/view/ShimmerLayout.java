/*
 * Draws its children into an offscreen layer and, while an animator runs, paints a white gradient
 * band over them with SRC_ATOP, so light lands only where the children drew. startShimmerAnimation
 * creates an endlessly repeating animator whose value, offset, goes from -1 to 2 widths, and each
 * update redraws. dispatchDraw shifts the gradient by that offset. stopShimmerAnimation, also
 * called on detach, cancels it and returns to plain drawing.
 */
package com.bridazo.test.module.donepage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that sweeps a light band across its children once startShimmerAnimation is called. The
 * band repeats every 1500 ms until the view is detached.
 */
public class ShimmerLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private float offset = -1f;

    public ShimmerLayout(Context context) {
        super(context);
        init();
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShimmerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void startShimmerAnimation() {
        // A second call while one is running is ignored, so only one animator drives offset.
        if (animator != null) {
            return;
        }
        // With band = width / 3, the band starts fully off the left edge and ends fully off the
        // right: a width of 300 gives translations from -350 to 550.
        animator = ValueAnimator.ofFloat(-1f, 2f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        offset = -1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without an animator, or before layout has given a width, the children draw directly with
        // no layer.
        if (animator == null || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer gives SRC_ATOP a transparent backdrop, so the band tints only the pixels the
        // children drew into it.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The band is a third of the width wide and moves from left of the view to right of it.
        float band = getWidth() / 3f;
        paint.setShader(new LinearGradient(0, 0, band, 0, new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF},
                null, Shader.TileMode.CLAMP));
        matrix.setTranslate(offset * getWidth() - band / 2, 0);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.restoreToCount(save);
    }
}
