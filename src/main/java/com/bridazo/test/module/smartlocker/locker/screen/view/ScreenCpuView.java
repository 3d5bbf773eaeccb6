/*
 * Draws a circular badge made of a stroked ring, a filled disc inside it, a CPU icon and a centred
 * text label. All of its geometry is taken from the width, so the view is laid out as a square.
 * The fill colour is chosen once, at construction, from a boolean configuration path, and setText
 * redraws the view with a new label.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.R;

public class ScreenCpuView extends View {
    private Paint ringPaint;
    private float strokeWidth;
    private Paint labelPaint;
    private RectF arcBounds;
    private RectF iconBounds;
    private Bitmap icon;
    private Paint iconPaint;
    private float textBaseline;
    private Paint fillPaint;
    private String text = "";

    public ScreenCpuView(Context context) {
        super(context);
        this.initPaints();
    }

    public ScreenCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    public ScreenCpuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    private void initPaints() {
        strokeWidth = AppContext.get().getResources().getDimension(R.dimen.bzb_locker_ring_stroke);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(AppContext.get().getResources().getColor(R.color.bzb_locker_ring));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The transparent fill colour is used only when this flag reads true.
        if (ConfigReader.getBoolean(false, new String[]{"Application", "Modules", "SmartLock", "TransparentSmartLock", "EnableTransparentSmartLock"})) {
            fillPaint.setColor(AppContext.get().getResources().getColor(R.color.bzb_locker_fill_transparent));
        } else {
            fillPaint.setColor(AppContext.get().getResources().getColor(R.color.n8));
        }
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(-1);
        labelPaint.setTextSize(AppContext.get().getResources().getDimension(R.dimen.bzb_locker_label_size));
        labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The icon is converted to a bitmap once here and scaled into iconBounds at draw time.
        icon = BitmapUtils.toBitmap(getContext().getResources().getDrawable(R.drawable.bzb_ic_cpu));
        arcBounds = new RectF();
        iconBounds = new RectF();
    }

    /**
     * Until onSizeChanged runs, arcBounds and iconBounds are empty and the text baseline is 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An arc from 0 to 360 degrees without a centre wedge draws the full ring along the edges
        // of the w x w square.
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
        // The disc radius is half the width minus two thirds of the stroke: a width of 200 and a
        // stroke of 6 give 100 - 4 = 96.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - strokeWidth / 3.0f * 2, fillPaint);
        canvas.drawBitmap(icon, null, iconBounds, iconPaint);
        canvas.drawText(text, arcBounds.centerX(), textBaseline, labelPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a width of 200, the icon spans x 76 to 128 and y 36 to 120, and the label baseline
        // sits at y 166.
        arcBounds.set(0, 0, w, w);
        iconBounds.set(w * 0.38f, w * 0.18f, w * 0.64f, w * 0.6f);
        textBaseline = w * 0.83f;
    }

    public final void setText(String text) {
        this.text = text;
        invalidate();
    }
}
