/*
 * Draws a white filled circle that grows from the bottom centre of the view and fades in and out,
 * driven by a 3160 ms linear animator running from 0 to 1. startBreath shows the view and restarts
 * the cycle; stopBreath hides it. A partner view set with setBreathView is started once each time
 * progress passes 0.6, so two views can chain their ripples.
 */
package com.bridazo.test.module.batterymonitor.chargingscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AppContext;

public class ChargingRippleBreathView extends View {
    private ChargingRippleBreathView breathView;

    private ValueAnimator animator;
    private float progress;
    private Paint paint;

    public ChargingRippleBreathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(0);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(3160);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Reset whenever progress is at or below 0.6, so the partner is started once per pass
            // and again after each restart.
            private boolean breathTriggered;
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();

                if (progress <= 0.6f) {
                    breathTriggered = false;
                    return;
                }
                if (!breathTriggered && breathView != null) {
                    breathTriggered = true;
                    breathView.startBreath();
                }
            }
        });
    }

    public final void startBreath() {
        progress = 0;
        setVisibility(VISIBLE);
        animator.cancel();
        animator.start();
    }

    public final void stopBreath() {
        progress = 0;
        setVisibility(INVISIBLE);
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.e_) + getHeight();
        float x = getWidth();
        // At progress 1 the radius reaches from the bottom centre to a top corner raised by the
        // dimension offset, so the circle then covers the whole view.
        float maxRadius = (float) Math.sqrt(x * x / 4 + y * y);
        // Alpha rises to about 76 at progress 0.5 and falls back to 0. For example, progress 0.25
        // and 0.75 both give 38 after truncation.
        paint.setAlpha(progress < 0.5 ? (int) (progress * 76.5f * 2) : (int) ((1 - progress) * 76.5f * 2));
        canvas.drawCircle(getWidth() / 2, getHeight(), maxRadius * progress, paint);
    }

    public void setBreathView(ChargingRippleBreathView breathView) {
        this.breathView = breathView;
    }
}
