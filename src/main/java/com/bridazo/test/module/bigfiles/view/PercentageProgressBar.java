/*
 * Draws a horizontal bar with a filled primary segment from the left, a secondary segment directly
 * after it and a track for the rest. Each segment is labelled with its percentage at its right end
 * when the text fits. setProgress checks and stores the two values and requests a redraw, and
 * onDraw recomputes all geometry from the current size and padding on every pass. Until
 * setScanFinish(true), onDraw also draws moving diagonal stripes and schedules its own next redraw
 * 10 ms later, which drives that animation. onMeasure fills the offered width and keeps the height
 * near one bar.
 */
package com.bridazo.test.module.bigfiles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ColorUtil;
import com.solvivan.rocketclean.ThemeColors;

public class PercentageProgressBar extends View {
    /**
     * Text size of 11 scaled pixels, computed once when the class loads from the application
     * context rather than from this view's context.
     */
    private static final float textSize = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity * 11;
    private static final float barHeight = BitmapUtils.dpToPx(17.0f);
    /**
     * Serves both as the width of each stripe and as the gap between stripes.
     */
    private static final float stripeWidth = BitmapUtils.dpToPx(17.0f);
    private static final float textMargin = BitmapUtils.dpToPx(1.0f);///margin
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint secondaryPaint;
    private Paint textPaint;

    private Paint serifTextPaint;
    private Paint stripePaint;
    private Path stripePath = new Path();

    private RectF trackRect = new RectF(0, 0, 0, 0);
    private RectF progressRect = new RectF(0, 0, 0, 0);
    private RectF secondaryRect = new RectF(0, 0, 0, 0);
    private float progressTextX;
    private float secondaryTextX;
    private float progressTextWidth;
    private float secondaryTextWidth;
    private float textY;
    private float textBaseline;
    private int progress;
    private int secondaryProgress;
    private boolean scanFinish;

    /**
     * Horizontal shift of the stripe pattern, advanced 2 px per draw and wrapped within one period
     * of two stripe widths.
     */
    private float stripeOffset;

    public PercentageProgressBar(Context context) {
        this(context, null);
    }

    public PercentageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(ColorUtil.getColor(getContext(), R.color.fh));
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(ThemeColors.getThemeColor(getContext(), R.attr.oe));
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint.setColor(ThemeColors.getThemeColor(getContext(), R.attr.og));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setColor(ThemeColors.getThemeColor(getContext(), R.attr.oe));
        textPaint.setTextSize(textSize);

        serifTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        serifTextPaint.setTypeface(Typeface.SERIF);
        serifTextPaint.setColor(ThemeColors.getThemeColor(getContext(), R.attr.oe));
        serifTextPaint.setTextSize(textSize);

        stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stripePaint.setColor(ColorUtil.getColor(getContext(), R.color.ni));
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) (textSize);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Tall enough for whichever is larger, the label text or the bar.
        return Math.max((int) (textSize), (int) barHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec, true);
        int height = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the given size. Otherwise the result is padding plus the suggested minimum.
     * Under AT_MOST the width then grows to the full offered size, while the height is capped by
     * it. For example, AT_MOST 720 wide with 10 px padding on each side and a 33 px minimum yields
     * 720, and UNSPECIFIED yields 53.
     */
    private int measureDimension(int measureSpec, boolean horizontal) {
        int result, mode, size;
        mode = MeasureSpec.getMode(measureSpec);
        size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int specSize;
            int suggestSize;
            if (horizontal) {
                specSize = 0;
                suggestSize = getSuggestedMinimumWidth();
            } else {
                specSize = 0;
                suggestSize = getSuggestedMinimumHeight();
            }

            if (horizontal) {
                specSize += getPaddingLeft();
                specSize += getPaddingRight();
            } else {
                specSize += getPaddingTop();
                specSize += getPaddingBottom();
            }
            specSize += suggestSize;
            result = specSize;
            if (mode == MeasureSpec.AT_MOST) {
                if (horizontal) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }

        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        String progressString = String.valueOf(progress) + "%";
        String secondaryString = String.valueOf(secondaryProgress) + "%";

        // With progress 0 only the left edges are set and the label widths are cleared. The
        // segments and their labels are skipped further down.
        if (progress == 0) {
            progressTextX = getPaddingLeft();
            progressRect.left = getPaddingLeft();
            progressTextWidth = 0;
            secondaryTextWidth = 0;
        } else {
            progressRect.left = getPaddingLeft();
            progressRect.top = getPaddingTop();
            // Content width is split into hundredths: with a 1000 px width, no padding and
            // progress 30, the primary segment ends at 300.
            progressRect.right = ((getWidth() - getPaddingLeft() - getPaddingRight()) / 100.0f) * progress + getPaddingLeft();
            progressRect.bottom = getPaddingTop() + barHeight;

            //横向滚动条背景，截取当前的右边作为左边的动画进度
            secondaryRect.left = progressRect.right;
            secondaryRect.top = getPaddingTop();
            secondaryRect.bottom = getPaddingTop() + barHeight;
            // The secondary segment starts where the primary ends and spans its own share, so
            // secondary 20 in the same example runs from 300 to 500.
            secondaryRect.right = ((getWidth() - getPaddingLeft() - getPaddingRight()) / 100.0f) * secondaryProgress + progressRect.right;

            //计算主滚动条的文字内容
            progressTextWidth = textPaint.measureText(progressString);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            // Labels are right-aligned inside their segment, with a textMargin gap before its end.
            progressTextX = progressRect.right - progressTextWidth - textMargin;
            // Places the baseline a quarter of the text height below the bar's middle, which
            // roughly centres the digits vertically.
            textY = progressRect.top + barHeight / 2f + textHeight / 4;

            //计算次要滚动条的文字内容
            secondaryTextWidth = textPaint.measureText(secondaryString);
            secondaryTextX = secondaryRect.right - secondaryTextWidth - textMargin;
            textBaseline = textY;

        }

        // The track runs from the primary's left edge to the content right edge and is drawn
        // first, so the segments drawn later cover their part of it.
        if (progressTextX < getWidth() - getPaddingRight()) {
            trackRect.left = progressRect.left;
            trackRect.right = getWidth() - getPaddingRight();
            trackRect.top = getPaddingTop();
            trackRect.bottom = getPaddingTop() + barHeight;
        }

        if (progress != 100) {
            canvas.drawRoundRect(trackRect, 1, 1, trackPaint);
        }

        if (!scanFinish) {
            stripePath.reset();
            // Each pass adds a parallelogram one stripe wide whose top edge starts at left and
            // whose bottom edge is shifted one stripe width to the left. Stripes repeat every two
            // stripe widths and begin one width before the offset, so the left end stays covered
            // while the pattern shifts.
            for (float left = stripeOffset - stripeWidth; left < getWidth() + stripeWidth; left += 2 * stripeWidth) {
                stripePath.moveTo(left, progressRect.top);
                stripePath.rLineTo(-stripeWidth, barHeight);
                stripePath.rLineTo(stripeWidth, 0);
                stripePath.rLineTo(stripeWidth, -barHeight);
                stripePath.rLineTo(-stripeWidth, 0);
            }
            canvas.drawPath(stripePath, stripePaint);
            // Shifting by 2 px and wrapping after one full period of two stripe widths makes the
            // motion look continuous across the reset.
            stripeOffset += 2;
            if (stripeOffset > 2 * stripeWidth) {
                stripeOffset = 0;
            }
            // The self-scheduled redraw every 10 ms keeps the stripes moving until scanFinish is
            // set.
            postInvalidateDelayed(10);
        }

        //绘制主滚动条
        if (progress != 0) {
            // Segments are drawn after the stripes and cover them, so the stripes stay visible
            // only over the track.
            canvas.drawRoundRect(progressRect, 1, 1, progressPaint);
        }

        //绘制次要滚动条
        if (progress != 0) {
            canvas.drawRoundRect(secondaryRect, 1, 1, secondaryPaint);
        }

        if (progressTextWidth != 0) {
            //如果绘制区域过小，则该文字不绘制
            if (progressRect.right - progressRect.left > progressTextWidth + textMargin) {
                canvas.drawText(progressString, progressTextX, textY, textPaint);
            }
        }

        if (secondaryTextWidth != 0) {
            if (secondaryRect.right - secondaryRect.left > secondaryTextWidth + textMargin) {
                canvas.drawText(secondaryString, secondaryTextX, textBaseline, textPaint);
            }
        }

    }

    /**
     * 设置进度
     */
    public final void setProgress(int progress, int secondaryProgress) {
        // Values outside the accepted range are ignored without a redraw: progress must be 0 to
        // 100 and the sum below 100, so (60, 40) is rejected while (60, 39) is accepted.
        if (progress <= 100 && progress >= 0 && (progress + secondaryProgress) < 100) {
            this.progress = progress;
            this.secondaryProgress = secondaryProgress;
            invalidate();
        }
    }


    /**
     * Setting true stops the stripe loop at the next draw, since onDraw no longer re-posts itself;
     * setting false restarts it through this invalidate.
     */
    public void setScanFinish(boolean scanFinish) {
        this.scanFinish = scanFinish;
        invalidate();
    }

}
