/*
 * Plays a one-shot burst. On each animation frame, twelve groups of yellow lines, 30 degrees
 * apart, are redrawn into an offscreen bitmap, and onDraw strokes a ring around the centre whose
 * paint samples that bitmap through a BitmapShader, so only the parts of the lines under the ring
 * appear. onSizeChanged creates the bitmap, its canvas and the starting radii, and startAnimation
 * moves the lines outward while the ring grows and then narrows. The ring is drawn only while
 * running and after a non-zero size has been seen.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import com.solvivan.rocketclean.R;


public class LineFireworkView extends View {
    boolean running;

    private Paint linePaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint clearPaint = new Paint();
    private RectF bounds = new RectF();
    private float lineHeight;
    private float lineLength;
    private float spacing;
    private float gap;
    private float innerRadius;
    private float outerRadius;
    private float centerX;
    private float centerRatio;
    private float cosAngle;
    private float sinAngle;
    private BitmapShader shader;
    private Canvas canvas;

    public LineFireworkView(Context context) {
        super(context);
        init(context, null);
    }

    public LineFireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineFireworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        float strokeWidth = 1.2f * density;
        if (attrs == null) {
            centerRatio = 0.5f;
            lineHeight = 10 * density;
            lineLength = 10 * density;
            spacing = 8 * density;
            gap = 5 * density;
        } else {
            // Attributes are read by index: 0 gap, 1 line height, 2 line length, 3 spacing, 4
            // stroke width, 5 centre ratio. Dimension defaults here are truncated to whole pixels,
            // unlike in the branch above.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineFireworkView);
            strokeWidth = ta.getDimensionPixelSize(4, (int) strokeWidth);
            centerRatio = ta.getFloat(5, 0.5f);
            lineHeight = ta.getDimensionPixelSize(1, (int) (10f * density));
            lineLength = ta.getDimensionPixelSize(2, (int) (10f * density));
            spacing = ta.getDimensionPixelSize(3, (int) (8f * density));
            gap = ta.getDimensionPixelSize(0, (int) (5f * density));
            ta.recycle();
        }

        // Tilt of 15 degrees for the third line of each group, turned toward the top of the view.
        sinAngle = (float) Math.sin(Math.PI / 12);
        cosAngle = (float) Math.cos(Math.PI / 12);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(0xfffff600);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xff000000);

        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running && this.canvas != null) {
            // The ring is stroked at the mid radius with a width equal to the difference between
            // the radii, so it spans innerRadius to outerRadius; radii of 50 and 96 give r = 73
            // and a stroke of 46.
            float r = (innerRadius + outerRadius) / 2;
            bounds.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            circlePaint.setStrokeWidth(outerRadius - innerRadius);
            canvas.drawArc(bounds, 0, 360f, false, circlePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        if (w > 0 && h > 0) {
            // For w = 200 and a ratio of 0.5, centerX is 150, so innerRadius is 50; with 46 px of
            // line length, gap and spacing, outerRadius is 96.
            centerX = (1f + centerRatio) * w / 2f;
            innerRadius = centerX - w / 2f;
            outerRadius = innerRadius + lineLength + gap + spacing;
        } else {
            return;
        }

        // Recreated on every valid resize, so the shader always matches the current size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
    }

    public final void startAnimation(long startDelay) {
        if (!running) {
            running = true;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setStartDelay(startDelay);
            animator.setDuration(760);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
                private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    {
                        if (canvas != null) {
                            // The bitmap is cleared so each frame holds only the current line
                            // positions.
                            canvas.drawPaint(clearPaint);

                            // The inner pair slides from centerX - (lineLength + gap + spacing) at
                            // ratio 0 to centerX + lineHeight - 2 at ratio 1; with centerX 150,
                            // lengths 20, 10 and 16, and a line height of 20, startX goes from 104
                            // to 168.
                            float startX = (lineHeight - 2f) * ratio + (centerX - (1f - ratio) * (lineLength + gap + spacing));
                            float endX = startX + lineLength;
                            float spacedStartX = endX + gap;
                            float spacedEndX = spacedStartX + spacing;
                            float topY = getHeight() / 2f;
                            // The tilted line has fixed ends, running from radius outerX - w/2 to
                            // that radius plus lineHeight; in the example it spans 96 to 116.
                            float outerX = centerX + lineLength + gap + spacing;
                            float edgeStartEndX = outerX - getWidth() / 2f;
                            float edgeStartX = cosAngle * edgeStartEndX + getWidth() / 2f;
                            float edgeStartY = getHeight() / 2f - sinAngle * edgeStartEndX;
                            float edgeEndHeight = outerX + lineHeight;
                            float edgeEndCosWidth = cosAngle * (edgeEndHeight - getWidth() / 2f);
                            float edgeEndSinHeight = sinAngle * (edgeEndHeight - getWidth() / 2f);
                            float edgeEndX = edgeEndCosWidth + getWidth() / 2f;
                            float edgeEndY = getHeight() / 2f - edgeEndSinHeight;
                            for (int i = 0; i < 12; i++) {
                                canvas.save();

                                // Each of the 12 copies is rotated 30 degrees further about the
                                // view centre, covering the full circle.
                                canvas.rotate(i * 30, getWidth() / 2f, getHeight() / 2f);

                                canvas.drawLine(startX, topY, endX, topY, linePaint);

                                canvas.drawLine(spacedStartX, topY, spacedEndX, topY, linePaint);

                                canvas.drawLine(edgeStartX, edgeStartY, edgeEndX, edgeEndY, linePaint);

                                canvas.restore();
                            }
                            circlePaint.setShader(shader);
                        }
                    }

                    float totalWidth = lineLength + gap + spacing;
                    float outerWidth = totalWidth + lineHeight;
                    // The inner edge stays put until ratio 0.75 and then accelerates out by
                    // outerWidth, while the outer edge decelerates out by outerWidth over the
                    // whole run; both end at the same radius, so the ring narrows to nothing. With
                    // outerWidth 66 and base 50, at ratio 0.5 the outer radius is 50 + 66 * 0.75 =
                    // 99.5.
                    if (ratio < 0.75f) {
                        innerRadius = centerX - getWidth() / 2f;
                    } else {
                        innerRadius = centerX + outerWidth * accelerateInterpolator.getInterpolation((ratio - 0.75f) * 4) - getWidth() / 2f;
                    }
                    outerRadius = centerX + outerWidth * decelerateInterpolator.getInterpolation(ratio) - getWidth() / 2f;

                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clearing running lets startAnimation begin a new burst.
                    running = false;
                }
            });
            animator.start();
        }
    }

    public interface FireworkListener {
    }
}
