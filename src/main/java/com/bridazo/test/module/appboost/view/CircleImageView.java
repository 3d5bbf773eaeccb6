/*
 * Draws the ImageView's drawable clipped to a circle. onDraw renders the drawable into a bitmap
 * 10% larger than the view and draws an anti-aliased circle into an offscreen layer. It then
 * composites the bitmap with SRC_IN, so only the pixels inside the circle remain. If there is no
 * drawable, nothing is drawn.
 */
package com.bridazo.test.module.appboost.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvivan.rocketclean.BitmapUtils;

public class CircleImageView extends ImageView {

    private Paint paint;

    public CircleImageView(Context context) {
        super(context);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // A new bitmap is built on every draw. It is 1.1 times the view size and is drawn at
            // -5% offsets, so it overflows each edge by 5%. For example, a 100 px view gets a 110
            // px bitmap drawn at -5.
            Bitmap b = BitmapUtils.toBitmap(drawable, (int) (getWidth() * 1.1f), (int) (getHeight() * 1.1f));
            // The offscreen layer makes SRC_IN combine the bitmap only with the circle drawn in
            // this layer, not with what is already on the canvas.
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // The paint is reused across draws and ends each one set to SRC_IN, so the xfermode is
            // cleared before the circle is drawn.
            paint.setXfermode(null);
            // Both center coordinates come from the width. The radius is 0.485 of the width, for
            // example 48.5 px for a 100 px view.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() * 0.485f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(b, getWidth() * -0.05f, getHeight() * -0.05f, paint);
            // Restoring the layer composites the circular result onto the real canvas.
            canvas.restoreToCount(sc);
        }
    }
}
