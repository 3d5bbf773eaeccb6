package com.bridazo.test.module.appprotect.disguise;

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
 * Shows how a disguised lock screen is opened: a fake "app has stopped" box whose OK button a
 * finger presses and holds. The hint runs over hintTime 0..2300 ms; afterwards the disguise
 * preview fades in with contentAlpha.
 */
public class DisguiseHintView extends View {

    /**
     * Steps of the promotion around this view.
     */
    public interface HintAnimationListener {
        void onHideTitle();

        void onShowPromotion();
    }

    static final float HINT_DURATION = 2300f;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float hintTime;
    private float contentAlpha = 1f;

    public DisguiseHintView(Context context) {
        super(context);
        init();
    }

    public DisguiseHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        boxPaint.setColor(Color.WHITE);
        buttonPaint.setColor(0xFF2196F3);
        fingerPaint.setColor(0x662196F3);
    }

    /**
     * Milliseconds into the press hint, 0 to 2300.
     */
    public void setHintTime(float hintTime) {
        this.hintTime = hintTime;
        invalidate();
    }

    public void setContentAlpha(float contentAlpha) {
        this.contentAlpha = contentAlpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float corner = 8 * getResources().getDisplayMetrics().density;
        boxPaint.setAlpha((int) (255 * contentAlpha));
        rect.set(width * 0.1f, height * 0.2f, width * 0.9f, height * 0.8f);
        canvas.drawRoundRect(rect, corner, corner, boxPaint);
        float buttonCx = width * 0.75f;
        float buttonCy = height * 0.7f;
        rect.set(buttonCx - width * 0.08f, buttonCy - height * 0.05f, buttonCx + width * 0.08f, buttonCy + height * 0.05f);
        buttonPaint.setAlpha((int) (255 * contentAlpha));
        canvas.drawRoundRect(rect, corner / 2, corner / 2, buttonPaint);
        // The finger comes down in the first 500 ms, then the press ring grows until the end.
        if (hintTime > 0 && hintTime < HINT_DURATION) {
            float press = Math.min(1f, hintTime / 500f);
            float hold = Math.max(0f, (hintTime - 500f) / (HINT_DURATION - 500f));
            float radius = Math.min(width, height) * (0.05f + 0.1f * hold);
            fingerPaint.setAlpha((int) (200 * press));
            canvas.drawCircle(buttonCx, buttonCy, radius, fingerPaint);
        }
    }

    /**
     * Feeds the fade-in value to the view.
     */
    public static final class ContentAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
        final DisguiseHintView view;

        public ContentAlphaUpdater(DisguiseHintView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.setContentAlpha((Float) animation.getAnimatedValue());
        }
    }

    /**
     * Once the preview has faded in, the promotion is shown.
     */
    public static final class FadeInEndListener extends AnimatorListenerAdapter {
        final DisguiseHintView view;
        final DisguiseHintView.HintAnimationListener listener;

        public FadeInEndListener(DisguiseHintView view, DisguiseHintView.HintAnimationListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onShowPromotion();
            }
        }
    }

    /**
     * Feeds the elapsed press time to the view.
     */
    public static final class HintTimeUpdater implements ValueAnimator.AnimatorUpdateListener {
        final DisguiseHintView view;

        public HintTimeUpdater(DisguiseHintView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.setHintTime((Float) animation.getAnimatedValue());
        }
    }

    /**
     * After the press hint the title goes and the preview fade starts.
     */
    public static final class HintEndListener extends AnimatorListenerAdapter {
        final DisguiseHintView view;
        final DisguiseHintView.HintAnimationListener listener;
        final ValueAnimator alphaAnimator;

        public HintEndListener(DisguiseHintView view, DisguiseHintView.HintAnimationListener listener, ValueAnimator alphaAnimator) {
            this.view = view;
            this.listener = listener;
            this.alphaAnimator = alphaAnimator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (listener != null) {
                listener.onHideTitle();
            }
            alphaAnimator.start();
        }
    }
}
