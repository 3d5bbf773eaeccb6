/*
 * Button that periodically sweeps a bright flash across its face. onSizeChanged scales the flash
 * bitmap to the button height and builds an opaque mask the size of the button. startFlash drives
 * flashOffset with a repeating animator, and onDraw composites flash and mask in an offscreen
 * layer while running is true. Clearing running stops the animator at its next repeat.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.R;

public class FlashButton extends AppCompatButton {

    /**
     * Setting this false stops onDraw drawing the flash at once, but the animator is only
     * cancelled at its next repeat.
     */
    public boolean running;

    private Bitmap flashBitmap;
    private Bitmap maskBitmap;
    private PorterDuffXfermode xfermode;
    private Paint paint;
    private float flashOffset;
    private float flashWidth;
    private boolean pressed;

    /**
     * Read only when startFlash creates its animator, so it must be set before that call.
     */
    private int repeatCount = ValueAnimator.INFINITE;

    public FlashButton(Context context) {
        super(context);
        init(context);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        flashBitmap = BitmapUtils.toBitmap(context.getResources().getDrawable(R.drawable.ky));
        // Starts fully off the left edge, one bitmap width before x = 0.
        flashOffset = -flashBitmap.getWidth();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null && running) {
            // when running, draw mask
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

            // draw flash bitmap
            canvas.drawBitmap(flashBitmap, flashOffset, 0, paint);

            // SRC_IN keeps the mask drawing only where the flash bitmap already left alpha in the
            // layer, so the flash shows only inside the mask; the mode is reset straight
            // afterwards so other drawing with this paint is unaffected.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            canvas.restoreToCount(layer);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // only sizes within the screen width and 100dp height, scaled at most 5x
        if (w <= 0 || h <= 0
                || w > BitmapUtils.getScreenWidth(getContext())
                || h > BitmapUtils.dpToPx(getContext(), 100)) {
            return;
        }
        // Example: a 20 px high flash bitmap on an 80 px button scales by 4; on a 120 px button
        // the factor of 6 exceeds 5 and the size is ignored, leaving the mask unset.
        float scale = h / (float) flashBitmap.getHeight();
        if (scale > 5f) {
            return;
        }
        flashBitmap = BitmapUtils.scaleBitmap(flashBitmap, (int) (scale * flashBitmap.getWidth()), h);
        // Full travel distance, from one bitmap width left of the button to one bitmap width past
        // its right edge.
        flashWidth = w + flashBitmap.getWidth() * 2;

        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawRect(new RectF(0, 0, w, h), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public final void startFlash() {
        if (!running) {
            running = true;
            // start animation
            final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() < 0.31034482f) {
                        // The sweep uses the first 9/29 of each 1450 ms cycle (450 ms), and
                        // 3.2222223 is 29/9, so the fraction maps onto 0..1 of flashWidth. With a
                        // 300 px button and a 40 px flash, the offset moves from -40 to 340, then
                        // idles for about 1000 ms.
                        flashOffset = -flashBitmap.getWidth() + flashWidth * animation.getAnimatedFraction() * 3.2222223f;
                        invalidate();
                    }
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(final Animator animation) {
                    if (!running) {
                        // The cancel is posted so it runs after this repeat callback returns
                        // rather than inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public final void run() {
                                animation.cancel();
                            }
                        });
                    } else {
                        // The mode is picked once per cycle: while the button is pressed, CLEAR
                        // wipes the layer, so the sweep is hidden.
                        xfermode = new PorterDuffXfermode(pressed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
                    }
                }

                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancel also triggers onAnimationEnd, and the flag skips the reset in that
                    // case; running is reset here only when a finite repeat count runs out, and
                    // the redraw removes the flash.
                    if (!cancelled) {
                        running = false;
                        invalidate();
                    }
                }
            });
            anim.setRepeatCount(repeatCount);
            anim.setRepeatMode(ValueAnimator.RESTART);
            anim.setDuration(1450).setInterpolator(new LinearInterpolator());
            anim.start();
        }
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }
}
