/*
 * Draws a white stroked check mark that grows with a progress value. setProgress rebuilds the path
 * from a fixed start point and invalidates the view, and onDraw strokes whatever path is current.
 * Up to progress 0.3636 only the short first stroke is drawn, partly. Beyond that, the whole first
 * stroke and part of the second are drawn. Points are fractions of the current width and height,
 * so progress set before layout draws at a zero size.
 */
package com.bridazo.test.module.fastboost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CheckMarkAnimationView extends View {

    // Path of the check mark, rebuilt on every progress change
    private Path path = new Path();
    private Paint paint = new Paint();
    private float progress;
    private float fraction = 0.0f;


    public CheckMarkAnimationView(Context context) {
        super(context);
        initPaint();
    }

    public CheckMarkAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CheckMarkAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Three density-independent pixels converted to pixels, for example 9 px on a screen with
        // density 3.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * Expects progress from 0 to 1. For example, 0.18 gives fraction 0.18 / 0.3636 ≈ 0.495, so the
     * first stroke ends about halfway along.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        path.reset();
        path.moveTo(0.2769231f * getWidth(), 0.5153846f * getHeight());
        if (this.progress > 0.36363637f) {
            // Maps the rest of the range to 0..1, so progress 1 ends the second stroke at (0.7154
            // × width, 0.3923 × height).
            fraction = (this.progress - 0.36363637f) / 0.6363636f;
            path.lineTo(0.41538462f * getWidth(), 0.6615385f * getHeight());
            path.lineTo((0.41538462f + fraction * 0.29999998f) * getWidth(),
                    (0.6615385f - fraction * 0.26923078f) * getHeight());
        } else {
            fraction = (this.progress) / (0.36363637f);
            path.lineTo((0.2769231f + fraction * 0.13846153f) * getWidth(),
                    (0.5153846f + fraction * 0.14615387f) * getHeight());
        }
        invalidate();
    }


}
