/*
 * Draws a filled dot centred in the view with optional white text over it. The dot is small while
 * the text is empty and spans the width once text is set; onSizeChanged and setText both choose
 * the radius.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.R;

public class RedPointView extends View {
    private String text = "";
    private Paint dotPaint;
    private float radius;
    private Paint textPaint;
    private RectF bounds;
    private float width;

    public RedPointView(Context context) {
        super(context);
        initPaints();
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(AppContext.get().getResources().getColor(R.color.ee));
        dotPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AppContext.get().getResources().getDimension(R.dimen.bzb_red_point_text_size));
        // -1 is opaque white as an ARGB int.
        textPaint.setColor(-1);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, dotPaint);
        // The text position uses the width for both axes: a 40 px view starts the text at x 10.8
        // with its baseline at y 30.
        canvas.drawText(text, getWidth() * 0.27f, getWidth() * 0.75f, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // setText reads this field instead of getWidth(); it stays 0 until the first size change.
        width = w;
        if (TextUtils.isEmpty(text)) {
            // Uses integer division: a width of 40 gives radius 10 without text and 20 with text.
            radius = w / 4;
        } else {
            radius = w / 2;
        }
    }

    public final void setText(String text) {
        // Null and empty input both store an empty string, so onDraw never passes null to
        // drawText.
        if (TextUtils.isEmpty(text)) {
            this.text = "";
            radius = getWidth() / 4;
        } else {
            this.text = text;
            radius = width / 2;
        }
        invalidate();
    }
}
