package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three meteors crossing the view from the upper right to the lower left. The screen owning the
 * view creates meteorAnimators (each running 0 to 100), attaches MeteorUpdateListener to each and
 * MeteorEndListener to the last, and hears onMeteorEnd when that one ends.
 */
public class MeteorView extends View {

    /** Start of each meteor as a fraction of the width, on the top edge. */
    private static final float[] START_X = {0.55f, 0.8f, 1.0f};
    /** Trail length as a fraction of the width. */
    private static final float TRAIL = 0.3f;

    public final ValueAnimator[] meteorAnimators = new ValueAnimator[3];
    /** Progress of each meteor, 0 to 100; 0 and 100 are not drawn. */
    final float[] progress = new float[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MeteorListener listener;

    public interface MeteorListener {
        void onMeteorEnd();
    }

    public MeteorView(Context context) {
        super(context);
        init();
    }

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeteorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMeteorListener(MeteorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float trail = TRAIL * width;
        for (int i = 0; i < progress.length; i++) {
            if (progress[i] <= 0f || progress[i] >= 100f) {
                continue;
            }
            // The head travels along a 45 degree line over the height of the view.
            float distance = height * progress[i] / 100f;
            float headX = START_X[i] * width - distance;
            float headY = distance;
            float tailX = headX + trail;
            float tailY = headY - trail;
            paint.setShader(new LinearGradient(headX, headY, tailX, tailY, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawLine(headX, headY, tailX, tailY, paint);
        }
    }

    /**
     * Moves meteor index to the animated value and redraws.
     */
    public static final class MeteorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final MeteorView view;
        final int index;

        public MeteorUpdateListener(MeteorView view, int index) {
            this.view = view;
            this.index = index;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.progress[index] = (float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /**
     * Tells the listener, if one is set, that the meteors are done.
     */
    public static final class MeteorEndListener extends AnimatorListenerAdapter {
        final MeteorView view;

        public MeteorEndListener(MeteorView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (view.listener != null) {
                view.listener.onMeteorEnd();
            }
        }
    }
}
