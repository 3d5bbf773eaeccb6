/*
 * Animates a shower of vector icons falling down a surface view. Starting a fall rebuilds 36 items
 * that share one randomly picked icon shape. frameRunnable then runs on the base class handler: it
 * moves each item, recycles those that pass the bottom back to the top, calls drawFrame and
 * re-posts itself with a delay derived from the last gap. Stopping lets the items drift off for
 * two seconds before stopRunnable cancels the loop, empties the list and draws one more frame.
 * drawFallingItems only reads the items, and the list is changed only inside runnables posted to
 * the handler.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.solvivan.rocketclean.BaseSurfaceView;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.SvgPathParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FallingSurfaceView extends BaseSurfaceView {
    private static final int[] COLORS = new int[]{0xFF29FFAE, 0xFF3983FE, 0xFFFE246C, 0xFFFFE612};

    /**
     * Icon outlines keyed 0 to 2, filled in initView and already scaled to pixel size; items
     * reference these shared paths and drawing never transforms them directly.
     */
    private SparseArray<Path> icons = new SparseArray<>();

    /**
     * Read once per frame to decide whether items that leave the bottom are recycled.
     */
    private boolean falling;
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();
    /**
     * Scratch path reused for every item in each draw, so the shared icon paths stay untouched and
     * no path is allocated per item.
     */
    private Path iconPath = new Path();
    private List<FallingItem> items = new ArrayList<>();

    /**
     * Set just before each drawFrame, while startTime is set just after it, so the next frame's
     * duration measures the wait between frames rather than the drawing itself.
     */
    private long lastFrameTime;
    private long startTime;
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - startTime;
            // Movement is scaled to elapsed time in 16 ms units: a 32 ms gap gives span 2, so an
            // item moves twice its per-unit fallSpeed.
            float span = (float) (duration / 16.0);
            for (FallingItem item : items) {
                boolean isFalling = falling;
                // With swayAngle near a right angle, the sine is close to 1 and the cosine small,
                // so motion is mostly downward with slight sideways drift; the random nudge below
                // makes that drift wander.
                item.x += item.fallSpeed * span * Math.cos(item.swayAngle);
                item.y += item.fallSpeed * span * Math.sin(item.swayAngle);
                Random random = new Random();
                item.swayAngle += (random.nextFloat() - 0.5f) * 0.02f;
                item.rotation += item.spinSpeed + random.nextFloat() * 0.1f;
                // Recycling happens only while falling; after a stop, items keep their course off
                // screen until stopRunnable clears them.
                if (isFalling && item.y > getHeight()) {
                    if (getWidth() > 0) {
                        // Spreads the new x over -0.2 to 1.2 times the width, so with width 1000
                        // it lands between -200 and about 1199; items outside 0..width still move
                        // but are skipped when drawing. Random.nextInt needs a positive bound,
                        // hence the width check.
                        item.x = random.nextInt(getWidth()) * 1.4f - 0.19999999f * getWidth();
                    } else {
                        item.x = 0;
                    }
                    item.y = 0;
                }
            }
            lastFrameTime = System.currentTimeMillis();
            drawFrame();
            startTime = System.currentTimeMillis();
            if (handler != null) {
                // The next delay is d*0.75+4 ms for a measured gap d, which equals d at 16 ms; a
                // 40 ms gap gives 34 ms. Posting stops once the handler is null.
                handler.postDelayed(this, (long) (duration * 0.75F + 4.0F));
            }
        }
    };
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 2000 ms after falling turned false; removing frameRunnable ends the loop, and
            // the final drawFrame shows the view with no items.
            if (handler != null) {
                handler.removeCallbacks(frameRunnable);
                items.clear();
                lastFrameTime = System.currentTimeMillis();
                drawFrame();
            }
        }
    };

    public FallingSurfaceView(Context context) {
        super(context);
        initView();
    }

    public FallingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FallingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Synchronized so concurrent callers see one consistent flag. Without a handler the flag is
     * forced false and nothing is scheduled. A call with the current value does nothing, so a
     * running loop or a pending stop is left as it is.
     */
    public synchronized void setFallingFlag(boolean falling) {
        if (handler == null) {
            this.falling = false;
            return;
        }
        if (this.falling == falling) {
            return;
        }
        this.falling = falling;
        // Cancels any pending stop, so a quick restart is not undone by an earlier stop.
        handler.removeCallbacks(stopRunnable);
        if (!falling) {
            handler.postDelayed(stopRunnable, 2000);
        } else {
            startTime = System.currentTimeMillis();
            // The old loop is removed before the reset runnable and a fresh frameRunnable are
            // posted; the handler runs them in posting order, so items are rebuilt before the
            // first frame and only one frame loop runs.
            handler.removeCallbacks(frameRunnable);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    items.clear();
                    Random random = new Random();
                    // One shape is picked per start from the three built in initView, so all 36
                    // items share it.
                    Path iconPath = icons.valueAt(random.nextInt(icons.size()));
                    for (int i = 0; i < 36; i++) {
                        float randomX = getWidth() <= 0 ? 0 : random.nextInt(getWidth()) * 1.4f - 0.19999999f * getWidth();
                        // New items start within one view height above the top (y from -height up
                        // to 0), so they enter gradually.
                        float randomY = getHeight() <= 0 ? 0 : (random.nextInt(getHeight()) - getHeight());
                        items.add(new FallingItem(randomX, randomY, iconPath, COLORS[random.nextInt(COLORS.length)]));
                    }
                }
            });
            handler.post(frameRunnable);
        }
    }

    @Override
    public final void drawFallingItems(Canvas canvas) {
        long s = System.currentTimeMillis();
        for (FallingItem item : items) {
            if (item.x < 0 || item.x > getWidth()) {
                continue;
            }
            // Rotation in degrees is applied about the icon's own origin, then the scale, then the
            // move to the item position; another order would also rotate or scale the offset.
            matrix.setRotate(item.rotation);
            matrix.postScale(item.scale, item.scale);
            matrix.postTranslate(item.x, item.y);

            iconPath.reset();
            iconPath.addPath(item.path);
            iconPath.transform(matrix);

            paint.setColor(item.color);
            canvas.drawPath(iconPath, paint);
        }
        long currentTimeMillis = System.currentTimeMillis();
        new StringBuilder().append("init background time is ")
                           .append(s - lastFrameTime)
                           .append(", draw falling items time is ")
                           .append(currentTimeMillis - s)
                           .append(", call draw interval time is ")
                           .append(currentTimeMillis - lastDrawTime);
        lastDrawTime = System.currentTimeMillis();
    }

    private long lastDrawTime;

    private void initView() {
        // Places the surface above the window so the items appear over other views.
        setZOrderOnTop(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        SvgPathParser svgPathParser = new SvgPathParser();
        Matrix matrix = new Matrix();
        // Path coordinates are treated as a 24-unit box and stretched to the pixel sizes from two
        // dimension resources; a 48 px dimension gives a factor of 2. The matrix is reused, each
        // setScale replaces the previous scale, and transform rewrites each built path in place.
        matrix.setScale(1.0f * getResources().getDimensionPixelSize(R.dimen.g1) / 24, 1.0f * getResources().getDimensionPixelSize(R.dimen.g0) / 24);
        SvgPathParser.PathData result = svgPathParser.parse("M23,18V6c0,-1.1 -0.9,-2 -2,-2H3c-1.1,0 -2,0.9 -2,2v12c0,1.1 0.9,2 2,2h18c1.1,0 2,-0.9 2,-2z");
        result.build();
        result.path.transform(matrix);
        icons.put(0, result.path);

        matrix.setScale(1.0f * getResources().getDimensionPixelSize(R.dimen.g3) / 24, 1.0f * getResources().getDimensionPixelSize(R.dimen.g2) / 24);
        SvgPathParser.PathData result2 = svgPathParser.parse("M8,5v14l11,-7z");
        result2.build();
        result2.path.transform(matrix);
        icons.put(1, result2.path);

        matrix.setScale(1.0f * getResources().getDimensionPixelSize(R.dimen.fz) / 24, 1.0f * getResources().getDimensionPixelSize(R.dimen.fy) / 24);
        SvgPathParser.PathData result3 = svgPathParser.parse("M12,17.27L18.18,21l-1.64,-7.03L22,9.24l-7.19,-0.61L12,2L9.19,8.63L2,9.24l5.46,4.73L5.82,21z");
        result3.build();
        result3.path.transform(matrix);
        icons.put(2, result3.path);
    }

    /**
     * Per-item motion state; as an inner class it reads display density from the enclosing view.
     */
    final class FallingItem {
        float x, y, rotation, spinSpeed, fallSpeed, swayAngle, scale;
        int color;
        Path path;

        FallingItem(float x, float y, Path path, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
            this.path = path;
            Random random = new Random();
            // Random starting values: rotation 0 to 359 degrees, spin 0.5 to 1.0 degrees per
            // frame, scale 0.3 to 1.0, and fall speed 3 to 6 units per 16 ms multiplied by
            // density, so 4.5 units at density 2 gives 9 px.
            rotation = random.nextInt(360);
            spinSpeed = random.nextFloat() * 0.5f + 0.5f;
            scale = random.nextFloat() * 0.7f + 0.3f;
            fallSpeed = (random.nextFloat() * 3 + 3) * getResources().getDisplayMetrics().density;
            // angle just under pi/2, so items move almost straight down
            swayAngle = (float) (random.nextFloat() * 0.1f + 1.5207963260498385);
        }
    }
}
