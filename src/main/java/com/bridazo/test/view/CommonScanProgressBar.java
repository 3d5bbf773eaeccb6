/*
 * Draws a rounded, shadowed horizontal bar whose filled length is the current percentage of the
 * view's width. onSizeChanged sets the bar height, corner radius and shadow, and
 * setCurrentProgress clamps the value and redraws.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.R;

public class CommonScanProgressBar extends View {

    private Paint fillPaint;
    private RectF bounds = new RectF();
    private float cornerRadius;
    private float progress;

    public CommonScanProgressBar(Context context) {
        super(context);
        init();
    }

    public CommonScanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonScanProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Software rendering is used so the shadow layer set on fillPaint is drawn around the
        // shape.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.e_));
        fillPaint.setStrokeWidth(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right edge is recomputed on every draw; a 300 px wide view at progress 40 fills 120
        // px.
        bounds.right = getWidth() * progress / 100;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (w > 0 && h > 0) {
            float density = getResources().getDisplayMetrics().density;
            // The bar is 2 dp shorter than the view, leaving room for the shadow offset, and a
            // radius of half that height rounds the ends fully; for example, h of 20 px at density
            // 2 gives a height of 16 and a radius of 8.
            cornerRadius = (h - 2 * density) / 2f;
            bounds.set(0, 0, getWidth() * progress / 100, h - 2 * density);
            fillPaint.setShadowLayer(12, density * 2, density * 2, 0x1f000000);
        }
    }

    public void setCurrentProgress(float currentProgress) {
        // Clamps to 0..100, so -5 becomes 0 and 150 becomes 100.
        if (currentProgress < 0f) {
            progress = 0f;
        } else if (currentProgress > 100f) {
            progress = 100f;
        } else {
            progress = currentProgress;
        }
        invalidate();
    }
}
