/*
 * Animates small bubbles that appear just below the bottom edge near the horizontal middle, rise
 * at their own speeds with a slight sideways wobble, and fade as they near the top. A repeating
 * ValueAnimator, created when the view is attached, calls step() on each frame. step() moves the
 * bubbles by the real time since the previous frame, drops those that have left the top, sometimes
 * adds one, and invalidates. onDraw only paints the current list. Detaching cancels the animator
 * and clears the list, so a reattached view starts empty.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Small bubbles that pop up from the bottom of the view and rise while fading out, drawn in the
 * colour set with setPopupBubbleColor. Runs while the view is attached and visible.
 */
public class ChargingBubbleView extends View {
    /**
     * step adds no bubble while the list holds this many.
     */
    private static final int MAX_BUBBLES = 14;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bubble> bubbles = new ArrayList<>();
    private final Random random = new Random();
    private int bubbleColor = Color.WHITE;
    private ValueAnimator ticker;
    /**
     * Wall-clock time of the previous step, used to turn the gap between frames into seconds; it
     * is reset on attach so the first step does not see the time since construction.
     */
    private long lastFrameTime;

    public ChargingBubbleView(Context context) {
        super(context);
    }

    public ChargingBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargingBubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPopupBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animated 0 to 1 value is never read; with infinite repeats the animator is only a
        // per-frame tick that lasts until detach.
        ticker = ValueAnimator.ofFloat(0f, 1f);
        ticker.setDuration(1000);
        ticker.setRepeatCount(ValueAnimator.INFINITE);
        ticker.setInterpolator(new LinearInterpolator());
        ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step();
            }
        });
        lastFrameTime = System.currentTimeMillis();
        ticker.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        bubbles.clear();
        super.onDetachedFromWindow();
    }

    private void step() {
        long now = System.currentTimeMillis();
        // Capped at 0.1 s, so a stalled frame moves bubbles at most one tenth of a second's
        // travel; for example, a 250 ms gap counts as 0.1 s.
        float seconds = Math.min(0.1f, (now - lastFrameTime) / 1000f);
        lastFrameTime = now;
        // lastFrameTime is already updated when this returns, so time spent unsized or hidden is
        // not applied on the next visible frame.
        if (getWidth() == 0 || getHeight() == 0 || getVisibility() != VISIBLE) {
            return;
        }
        // Walking backwards lets remove(i) run without skipping the element after it.
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            Bubble bubble = bubbles.get(i);
            bubble.y -= bubble.speed * seconds;
            // The drift is per frame, not per second, and follows sin(y/40), so a bubble sways one
            // full cycle left and right for about 251 px of rise.
            bubble.x += (float) Math.sin(bubble.y / 40f) * 0.6f;
            // A bubble is dropped only once its whole circle is above the top edge.
            if (bubble.y + bubble.radius < 0) {
                bubbles.remove(i);
            }
        }
        // The chance of a new bubble is 4 times the elapsed seconds, about four per second on
        // average; a 16 ms frame gives 0.064, and the 0.1 s cap limits it to 0.4.
        if (bubbles.size() < MAX_BUBBLES && random.nextFloat() < seconds * 4) {
            Bubble bubble = new Bubble();
            // Sizes scale with width: the radius runs from 1 to 3 units; a 600 px wide view gives
            // unit 10 and radius 10 to 30 px.
            float unit = getWidth() / 60f;
            bubble.radius = unit * (1 + random.nextFloat() * 2);
            // Spawns across the middle 40% of the width, from 0.3 to 0.7 of it.
            bubble.x = getWidth() * (0.3f + random.nextFloat() * 0.4f);
            bubble.y = getHeight() + bubble.radius;
            // The speed in px per second is 25% to 55% of the height, so crossing the view takes
            // about 1.8 to 4 s.
            bubble.speed = getHeight() * (0.25f + random.nextFloat() * 0.3f);
            bubbles.add(bubble);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keeps the divisor at least 1 for a view that has not been laid out yet.
        int height = Math.max(1, getHeight());
        for (Bubble bubble : bubbles) {
            // Alpha falls linearly from the colour's own alpha at the bottom to 0 at the top; a
            // bubble at half height is drawn at half alpha. The clamp covers y below the bottom
            // edge at spawn and y above the top edge.
            float fraction = Math.max(0f, Math.min(1f, bubble.y / height));
            // setColor comes before each setAlpha so the alpha is scaled from the colour's own
            // alpha, not from the previous bubble's value.
            paint.setColor(bubbleColor);
            paint.setAlpha((int) (Color.alpha(bubbleColor) * fraction));
            canvas.drawCircle(bubble.x, bubble.y, bubble.radius, paint);
        }
    }

    /**
     * Per-bubble state in view pixels; speed is the upward movement in pixels per second.
     */
    private static final class Bubble {
        float x;
        float y;
        float radius;
        float speed;
    }
}
