/*
 * Draws a 3×3 unlock-pattern grid, follows a finger across it to build an ordered list of cells,
 * and reports the finished pattern to a GestureFinishListener as a string of cell indices. Touches
 * flow from onTouchEvent through addMotionEvent into detectCellAt, which appends each hit cell,
 * plus any skipped middle cell, to pattern and marks it in cellSelected. onDraw then paints lines
 * between those cells, a fading segment out to the finger, and one bitmap per cell chosen by
 * selection and drawCode. An optional hint pattern, decoded from the same index-string format, is
 * drawn as a dashed line with direction arrows. After a result, showDrawCode or scheduleReset
 * clears the grid 500 ms later through the shared Handler, and a new ACTION_DOWN cancels those
 * delayed resets and clears at once.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All cell centers and hit zones are derived from cellWidth and cellHeight, which stay 0 until
 * onSizeChanged runs, so drawing and hit testing depend on the view having been laid out.
 */
public class LockPatternBlueStyleView extends View {

    /**
     * Anti-aliased paint used for every bitmap drawn, both the cell images and the hint arrows.
     */
    private final Paint bitmapPaint;
    /**
     * Stroke paint for the drawn pattern; each onDraw resets its color, and with it the alpha,
     * from getLineColor, and the in-progress segment then lowers the alpha again for that frame.
     */
    private final Paint gesturePaint ;
    /**
     * Configured in initView as a dashed stroke; used only for the hint lines.
     */
    private final Paint hintPaint;
    /**
     * Per-position state created in initView; each entry's bitmap is what a cell shows when it is
     * not drawn as selected.
     */
    private CellState[][] cells;
    private float cellWidth;
    private float cellHeight;
    private Vibrator vibrator;

    /**
     * Selected cells in touch order; detectCellAt refuses cells already marked in cellSelected, so
     * no cell repeats and the list never exceeds nine entries.
     */
    private final List<Cell> pattern = new ArrayList<>(9);
    /**
     * Indexed [row][column] and kept in step with pattern by addCell; only resetRunnable clears
     * it.
     */
    private final boolean[][] cellSelected = new boolean[3][3];
    /**
     * Last finger position, used as the end of the in-progress segment and to detect movement; set
     * on ACTION_DOWN and after each addMotionEvent, and set to Float.MIN_VALUE by resetRunnable.
     */
    private float lastTouchX = -1f;
    private float lastTouchY = -1f;

    /**
     * When false, onTouchEvent returns false for every event and the grid does not change.
     */
    private boolean inputEnabled = true;

    /**
     * When true, onDraw skips the hint, the lines and the in-progress segment and draws every cell
     * with its default bitmap; touches still select cells and the listener still fires.
     */
    private boolean pathHidden = false;
    /**
     * Gates both the 25 ms vibration and the haptic feedback in detectCellAt.
     */
    private boolean tactileFeedback = true;

    /**
     * May be null; ACTION_UP then still ends the pattern but reports nothing.
     */
    private GestureFinishListener listener;

    /**
     * True from the first hit cell until ACTION_UP, ACTION_CANCEL or a reset; while true, selected
     * cells use the selected bitmap whatever drawCode is, and the segment to the finger is drawn.
     */
    private boolean patternInProgress = false;

    // 画笔颜色
    private int drawCode = 1;

    // 九宫格图案百分比
    private float cellScale = 0.6f;

    /**
     * Set by showHintPattern and cleared by clearHintPattern; onDraw draws hintPattern only while
     * it is true.
     */
    private boolean hintMode;

    /**
     * Cells of the hint, decoded by pattern(String); it may repeat cells, unlike pattern.
     */
    private List<Cell> hintPattern = new ArrayList<>(9);

    /**
     * Reused for every segment by rewinding it, so onDraw allocates no Path.
     */
    private final Path linePath;
    /**
     * Area invalidated on the previous move; it is unioned with the new area so the old
     * rubber-band line gets repainted away.
     */
    private final Rect dirtyRect;
    /**
     * Rebuilt by each addMotionEvent call to cover the segments touched by that event.
     */
    private final Rect invalidRect;

    /**
     * Paints in layers: hint lines and arrows first, then pattern lines, then the segment to the
     * finger, and the cell bitmaps last so they cover the line ends.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        float tempX;
        float tempY;

        linePath.rewind();

        if (!pathHidden) {

            if (hintMode) {

                if (!hintPattern.isEmpty()) {
                    // The ratio is cellHeight/cellWidth; hint lines and arrows are drawn only when
                    // cells are close to square. For example, 100 by 120 cells give 1.2, which is
                    // 0.2 away from 1, so only the invisible event is logged.
                    if (Math.abs((getCellCenterY(1) - getCellCenterY(0)) / (getCellCenterX(1) - getCellCenterX(0)) - 1) > 0.1f) {
                        EventTracker.logEvent2("Applock_Line_Pattern_Invisible");
                    } else {
                        EventTracker.logEvent2("Applock_Line_Pattern_Visible");
                        // dashed hint line, with an arrow head near the next cell rotated along the segment
                        for (int i = 0; i < hintPattern.size() - 1; i++) {
                            // Each consecutive pair of hint cells gets a dashed line; the branches
                            // below then pick at most one arrow for the segment, by its direction.
                            canvas.drawLine(getCellCenterX(hintPattern.get(i).column), getCellCenterY(hintPattern.get(i).row), getCellCenterX(hintPattern.get(i + 1).column), getCellCenterY(hintPattern.get(i + 1).row), hintPaint);
                            // The differences are current minus next, so a negative x difference
                            // means the next cell lies to the right and a negative y difference
                            // means it lies below. The bitmap is drawn unrotated for a rightward
                            // segment, and every other branch rotates it clockwise, as y grows
                            // downward, by the segment's angle: 90 down, -90 up, 180 left, and ±45
                            // or ±135 for diagonals.
                            if (Math.abs(getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) < 0.001f && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) < 0) {
                                canvas.save();
                                // Rotating 90° about (x, y−37dp), which is the center of the 10dp
                                // bitmap drawn at (x−5dp, y−42dp), turns the arrow in place, so it
                                // sits centered 37dp above the next cell's center.
                                canvas.rotate(90, getCellCenterX(hintPattern.get(i + 1).column), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(37));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(5), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(42), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) < 0.001f && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) > 0) {
                                canvas.save();
                                // Mirror of the downward case: the pivot is again the bitmap's own
                                // center, here 37dp below the next cell's center.
                                canvas.rotate(-90, getCellCenterX(hintPattern.get(i + 1).column), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(37));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(5), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(32), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row)) < 0.001f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) < 0) {
                                // Needs no rotation: the 10dp bitmap is centered 37dp left of the
                                // next cell's center, and the −5dp offset centers it vertically.
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(42), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(5), bitmapPaint);
                            } else if (Math.abs(getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row)) < 0.001f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) > 0) {
                                canvas.save();
                                // Rotating 180° about (x+42dp, y) moves the bitmap's span from
                                // x+42..x+52 to x+32..x+42, so it ends centered 37dp right of the
                                // next center, like the other straight cases.
                                canvas.rotate(180, getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(42), getCellCenterY(hintPattern.get(i + 1).row));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(42), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(5), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 1) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) < 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) < 0) {
                                canvas.save();
                                canvas.rotate(45, getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(27), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(34));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(27), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(34), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 1) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) > 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) > 0) {
                                canvas.save();
                                canvas.rotate(-135, getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(27), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(34));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(27), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(34), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 1) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) < 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) > 0) {
                                canvas.save();
                                canvas.rotate(-45, getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(35), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(28));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(35), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(28), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 1) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) > 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) < 0) {
                                canvas.save();
                                canvas.rotate(135, getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(34), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(27));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(34), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(27), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 2) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) < 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) < 0) {
                                canvas.save();
                                canvas.rotate(26.6f, getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(35), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(23));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(35), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(23), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 0.5) < 0.05f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) < 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) < 0) {
                                canvas.save();
                                canvas.rotate(63.4f, getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(15), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(41));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(15), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(41), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 0.5) < 0.05f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) > 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) > 0) {
                                canvas.save();
                                canvas.rotate(-116.6f, getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(16), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(42));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(16), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(42), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 2) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) > 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) > 0) {
                                canvas.save();
                                canvas.rotate(-153.4f, getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(36), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(24));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(36), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(24), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 0.5) < 0.05f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) < 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) > 0) {
                                canvas.save();
                                canvas.rotate(-63.4f, getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(24), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(36));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(24), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(36), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 2) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) < 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) > 0) {
                                canvas.save();
                                canvas.rotate(-26.6f, getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(44), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(16));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) - BitmapUtils.dpToPx(44), getCellCenterY(hintPattern.get(i + 1).row) + BitmapUtils.dpToPx(16), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 0.5) < 0.05f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) > 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) < 0) {
                                canvas.save();
                                canvas.rotate(116.6f, getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(24), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(37));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(24), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(37), bitmapPaint);
                                canvas.restore();
                            } else if (Math.abs(Math.abs((getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column)) / (getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row))) - 2) < 0.1f && getCellCenterX(hintPattern.get(i).column) - getCellCenterX(hintPattern.get(i + 1).column) > 0 && getCellCenterY(hintPattern.get(i).row) - getCellCenterY(hintPattern.get(i + 1).row) < 0) {
                                canvas.save();
                                canvas.rotate(153.4f, getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(43), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(16));
                                canvas.drawBitmap(BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4s, null), BitmapUtils.dpToPx(10), BitmapUtils.dpToPx(10)), getCellCenterX(hintPattern.get(i + 1).column) + BitmapUtils.dpToPx(43), getCellCenterY(hintPattern.get(i + 1).row) - BitmapUtils.dpToPx(16), bitmapPaint);
                                canvas.restore();
                            }
                        }
                    }
                }
            }

            // setColor also restores full alpha after the previous frame's faded segment.
            gesturePaint.setColor(getLineColor());

            // Records whether any selected cell was reached, because the in-progress segment needs
            // a starting center.
            boolean anyCircles = false;
            float lastCircleX = 0;
            float lastCircleY = 0;
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);

                // only draw line if current cell is selected
                if (!cellSelected[cell.row][cell.column]) {
                    // Lines stop at the first cell not marked in cellSelected.
                    break;
                }

                float centerX = getCellCenterX(cell.column);
                float centerY = getCellCenterY(cell.row);
                // The first cell has no incoming line; each later cell gets one from the previous
                // cell's center.
                if (i != 0) {
                    CellState state = cells[cell.row][cell.column];
                    linePath.rewind();
                    linePath.moveTo(lastCircleX, lastCircleY);
                    // Float.MIN_VALUE marks an unset position, in which case the line ends at the
                    // cell center.
                    if (state.lastX != Float.MIN_VALUE && state.lastY != Float.MIN_VALUE) {
                        linePath.lineTo(state.lastX, state.lastY);
                    } else {
                        linePath.lineTo(centerX, centerY);
                    }
                    canvas.drawPath(linePath, gesturePaint);
                }
                lastCircleX = centerX;
                lastCircleY = centerY;
                anyCircles = true;
            }

            // draw last in progress section
            if (patternInProgress && anyCircles) {
                linePath.rewind();
                // add last in progress section
                linePath.moveTo(lastCircleX, lastCircleY);
                linePath.lineTo(lastTouchX, lastTouchY);
                float dx = lastTouchX - lastCircleX;
                float dy = lastTouchY - lastCircleY;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // The segment fades in with distance. With cellWidth 100, a finger 30px away gives
                // 0 and is invisible, 40px gives 0.1×4 = 0.4, which is alpha 102, and 55px or more
                // is fully opaque.
                float overMin = dist / cellWidth - 0.3f;
                float overMinScale = overMin * 4;
                float alpha = Math.min(1, Math.max(0, overMinScale));
                gesturePaint.setAlpha((int) (alpha * 255));
                canvas.drawPath(linePath, gesturePaint);
            }
        }


        // draw the cells
        for (int i = 0; i < 3; i++) {
            tempY = getCellCenterY(i);
            for (int j = 0; j < 3; j++) {
                CellState state = cells[i][j];
                tempX = getCellCenterX(j);
                int cx = (int) tempX;
                int cy = (int) tempY;

                final boolean selected = cellSelected[i][j];

                Bitmap bitmap = null;
                Rect r = new Rect();
                // Unselected cells, or any cell while pathHidden is set, keep the default bitmap.
                // While drawing, selected cells use the selected bitmap. Afterwards drawCode
                // chooses: 2, 4 or 5 give the selected bitmap, 3 or 6 the wrong bitmap, and any
                // other value the normal one, which matches the default.
                if (selected && !pathHidden) {
                    if (patternInProgress) {
                        bitmap = getSelectedGestureBitmap();
                    } else {
                        switch (drawCode) {
                            case 2:
                            case 4:
                            case 5:
                                bitmap = getSelectedGestureBitmap();
                                break;

                            case 3:
                            case 6:
                                bitmap = getWrongGestureBitmap();
                                break;

                            default:
                                bitmap = getNormalGestureBitmap();
                                break;
                        }
                    }
                }

                //使用默认Bitmap
                if (bitmap == null) {
                    bitmap = state.bitmap;
                }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Integer halving trims odd sizes: a 159px bitmap gets a 158px rectangle (79 on
                // each side), so it is scaled down by a pixel.
                r.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
                // A null source rectangle draws the whole bitmap scaled into r.
                canvas.drawBitmap(bitmap, null, r, bitmapPaint);
            }
        }
    }

    /**
     * Immutable grid position; the constructor is private and the static block fills the cache, so
     * exactly nine instances exist, and two lookups of the same position return the same object.
     */
    public static final class Cell {
        final int row;
        final int column;

        // keep # objects limited to 9
        private static final Cell[][] cellCache = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cellCache[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        /**
         * Rows and columns outside 0..2 throw IllegalArgumentException, both here and through
         * getCell.
         */
        private static void checkRange(int row, int column) {
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0~2");
            }
            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be int range 0~2");
            }
        }

        /**
         * Returns the cached instance rather than a new one, so callers never get null for a valid
         * position.
         */
        public static Cell getCell(int row, int column) {
            checkRange(row, column);
            return cellCache[row][column];
        }

        @Override
        public final String toString() {
            return "(row = " + this.row + "," +
                    "column = " + this.column + ")";
        }
    }

    /**
     * Mutable per-position data owned by the view: the default bitmap, the position, and an
     * optional line end point.
     */
    public static final class CellState {
        Bitmap bitmap;

        int row;
        int column;

        /**
         * Float.MIN_VALUE serves as the "not set" marker that onDraw checks before ending a line
         * at these coordinates.
         */
        public float lastX = Float.MIN_VALUE;
        public float lastY = Float.MIN_VALUE;
    }

    /**
     * Centers lie in the middle of each third: with cellWidth 300, columns 0, 1 and 2 have centers
     * at 150, 450 and 750.
     */
    private float getCellCenterX(int column) {
        return cellWidth * column + (cellWidth / 2f);
    }

    private float getCellCenterY(int row) {
        return cellHeight * row + (cellHeight / 2f);
    }

    /**
     * Forces a square view using the smaller resolved side: width EXACTLY 1080 with height AT_MOST
     * 1920 resolves to 1080 and 1920, giving 1080×1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();
        int viewWidth = resolveSizeForSpec(widthMeasureSpec, minimumWidth);
        int viewHeight = resolveSizeForSpec(heightMeasureSpec, minimumHeight);
        viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
        setMeasuredDimension(viewWidth, viewHeight);
    }


    /**
     * UNSPECIFIED returns the suggested minimum, AT_MOST returns the larger of the limit and the
     * minimum, and EXACTLY or any other mode returns the spec size.
     */
    private static int resolveSizeForSpec(int measureSpec, int minimumSize) {
        int defaultSize = minimumSize;

        final int specSize = MeasureSpec.getSize(measureSpec);
        final int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                return defaultSize;

            case MeasureSpec.AT_MOST:
                return Math.max(specSize, minimumSize);

            case MeasureSpec.EXACTLY:
            default:
                return specSize;
        }
    }

    /**
     * Divides the view into thirds; a 900×900 view gives 300 for both cellWidth and cellHeight.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cellWidth = w / 3f;

        cellHeight = h / 3f;
    }


    /**
     * Returns the newly selected cell under (x, y), or null. Only the central cellScale fraction
     * of each cell accepts touches: with cellHeight 300, no top padding and scale 0.6, the hit
     * size is 180 and rows hit for y in (60,240], (360,540] and (660,840]. Touches in the gaps
     * select nothing. A hit also adds the cell, and possibly a skipped middle cell, to the
     * pattern.
     */
    private Cell detectCellAt(float x, float y) {
        Cell hitCell = null;

        float hitSize = cellScale * cellHeight;
        float padding = getPaddingTop();
        float yOffset = padding + (cellHeight - hitSize) / 2f;
        int hitRow = -1;
        for (int i = 0; i < 3; i++) {
            final float hitTop = yOffset + cellHeight * i;
            if (y > hitTop && y <= hitTop + hitSize) {
                hitRow = i;
                break;
            }
        }

        if (hitRow >= 0) {
            hitSize = cellScale * cellWidth;
            padding = getPaddingLeft();
            float xOffset = padding + (cellWidth - hitSize) / 2f;
            int hitColumn = -1;
            for (int j = 0; j < 3; j++) {
                final float hitLeft = xOffset + cellWidth * j;
                if (x > hitLeft && x <= hitLeft + hitSize) {
                    hitColumn = j;
                    break;
                }
            }
            // An already selected cell counts as no hit, which keeps pattern free of duplicates.
            if (hitColumn >= 0 && !cellSelected[hitRow][hitColumn]) {
                hitCell = Cell.getCell(hitRow, hitColumn);
            }
        }

        if (hitCell != null) {
            if (tactileFeedback && vibrator != null) {
                vibrator.vibrate(25);
            }

            // A jump over a cell in a straight or diagonal line first adds the middle cell if it
            // is still free.
            if (!pattern.isEmpty()) {
                Cell lastCell = pattern.get(pattern.size() - 1);
                int dRow = hitCell.row - lastCell.row;
                int dColumn = hitCell.column - lastCell.column;

                int fillInRow = lastCell.row;
                int fillInColumn = lastCell.column;

                // Row fill-in needs a two-row jump that is not a knight-like move: (0,0) to (2,2)
                // fills (1,1) and (0,0) to (0,2) fills (0,1), while (0,0) to (2,1) changes
                // neither, so the fill-in cell stays the last cell itself.
                if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                    fillInRow = lastCell.row + ((dRow > 0) ? 1 : -1);
                }

                if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                    fillInColumn = lastCell.column + ((dColumn > 0) ? 1 : -1);
                }

                // When nothing was filled in, this is the last cell, already selected, so it is
                // not added again.
                Cell fillInCell = Cell.getCell(fillInRow, fillInColumn);
                if (fillInCell != null && !cellSelected[fillInCell.row][fillInCell.column]) {
                    addCell(fillInCell);
                }
            }

            // The hit cell is appended after any fill-in cell so the list keeps the order in which
            // cells were crossed.
            addCell(hitCell);

            if (tactileFeedback) {
                try {
                    // The flags make the feedback run even if view or system haptic settings turn
                    // it off; any exception is swallowed.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } catch (Exception ignored) {
                    //ignored
                }
            }
        }

        return hitCell;
    }

    /**
     * Updates both structures together; onDraw relies on them agreeing.
     */
    private void addCell(Cell cell) {
        cellSelected[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    /**
     * Handles one ACTION_MOVE: it tests every batched historical sample and then the current
     * point, so a fast swipe still hits cells it passed over, and it invalidates only the area the
     * lines changed.
     */
    private void addMotionEvent(MotionEvent event) {

        // The stroke width pads each rectangle so the edges of the line are repainted too.
        final float radius = getGestureLineWidth();

        final int historySize = event.getHistorySize();
        invalidRect.setEmpty();

        boolean invalidate = false;
        for (int i = 0; i < historySize + 1; i++) {
            final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            final float y = i < historySize ? event.getHistoricalY(i) : event.getY();

            final Cell hitCell = detectCellAt(x, y);

            // Read after detectCellAt, so a value of 1 right after a hit means the first cell was
            // just taken during a move that began off the grid, which starts the pattern.
            final int patternSize = pattern.size();
            if (hitCell != null && patternSize == 1) {
                setPatternInProgress(true);
            }

            // Every sample is compared with the previous event's final position, because
            // lastTouchX and lastTouchY are only updated after the loop.
            final float dx = Math.abs(x - lastTouchX);
            final float dy = Math.abs(y - lastTouchY);
            if (dx > 0 || dy > 0) {
                invalidate = true;
            }


            // Covers the box from the last cell's center to the sample, grown by the stroke width.
            if (patternInProgress && patternSize > 0) {
                final Cell lastCell = pattern.get(patternSize - 1);
                float lastCellCenterX = getCellCenterX(lastCell.column);
                float lastCellCenterY = getCellCenterY(lastCell.row);

                float left = Math.min(lastCellCenterX, x) - radius;
                float right = Math.max(lastCellCenterX, x) + radius;
                float top = Math.min(lastCellCenterY, y) - radius;
                float bottom = Math.max(lastCellCenterY, y) + radius;

                // A newly hit cell also needs its surrounding half-cell box repainted so its new
                // bitmap shows.
                if (hitCell != null) {
                    final float width = cellWidth * 0.5f;
                    final float height = cellHeight * 0.5f;
                    final float hitCellCenterX = getCellCenterX(hitCell.column);
                    final float hitCellCenterY = getCellCenterY(hitCell.row);

                    left = Math.min(hitCellCenterX - width, left);
                    right = Math.max(hitCellCenterX + width, right);
                    top = Math.min(hitCellCenterY - height, top);
                    bottom = Math.max(hitCellCenterY + height, bottom);
                }

                invalidRect.union(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
            }
        }
        lastTouchX = event.getX();
        lastTouchY = event.getY();

        // 更新手势线路
        if (invalidate) {
            // Repaints both the new area and the one from the previous move, then keeps the new
            // area for the next move so a stale line segment is always erased.
            dirtyRect.union(invalidRect);
            invalidate(dirtyRect);
            dirtyRect.set(invalidRect);
        }
    }


    /**
     * Returns false when input or the view is disabled, so events pass to other handlers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (!inputEnabled || !isEnabled()) {
            return false;
        }

        // The action is not masked, so secondary-pointer actions match no case and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pending delayed resets from showDrawCode or scheduleReset are dropped and
                // the reset runs now, so a new attempt always starts from an empty pattern with
                // drawCode 1.
                handler.removeCallbacksAndMessages(null);
                resetRunnable.run();

                final float x = event.getX();
                final float y = event.getY();
                // A touch that lands on a cell starts the pattern at once; a touch elsewhere
                // leaves the pattern empty until a move crosses a cell.
                final Cell hitCell = detectCellAt(x, y);
                if (hitCell != null) {
                    setPatternInProgress(true);
                } else if (patternInProgress) {
                    setPatternInProgress(false);
                }
                if (hitCell != null) {
                    final float startX = getCellCenterX(hitCell.column);
                    final float startY = getCellCenterY(hitCell.row);

                    final float widthOffset = cellWidth / 2f;
                    final float heightOffset = cellHeight / 2f;

                    // Only the touched cell's box is redrawn, to show its selected bitmap.
                    invalidate((int) (startX - widthOffset), (int) (startY - heightOffset),
                            (int) (startX + widthOffset), (int) (startY + heightOffset));
                }
                lastTouchX = x;
                lastTouchY = y;
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:

                addMotionEvent(event);

                handled = true;
                break;

            case MotionEvent.ACTION_UP:

                // A lift with nothing selected reports nothing.
                if (!pattern.isEmpty()) {
                    if (listener != null) {
                        // Passes the cell count and the index string built by
                        // getByteStringFromPattern.
                        listener.onGestureFinished(pattern.size(),getByteStringFromPattern(pattern));
                    }
                    // The selection stays visible after the lift, now drawn by drawCode, until
                    // showDrawCode, scheduleReset or the next ACTION_DOWN clears it.
                    setPatternInProgress(false);
                    invalidate();
                }

                handled = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the grid only while a pattern is being drawn.
                if (patternInProgress) {
                    resetRunnable.run();
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Encodes each cell as one byte, row*3+column, in range 0..8: (0,0), (1,1), (2,2) become bytes
     * 0, 4, 8. A null list gives an empty string.
     */
    private String getByteStringFromPattern(List<Cell> byteStringRaw) {
        if (byteStringRaw == null) {
            return "";
        }
        int patternSize = byteStringRaw.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            Cell cell = byteStringRaw.get(i);
            res[i] = (byte) (cell.row * 3 + cell.column);
        }
        // Uses the platform default charset; for bytes 0..8 this yields one char per cell, which
        // pattern(String) turns back into the same bytes.
        return new String(res);
    }

    private void setPatternInProgress(boolean progress) {
        patternInProgress = progress;
    }

    /**
     * Clears the selection, the finger position and the progress flag, restores drawCode to 1, and
     * requests a redraw. It is shared by ACTION_DOWN, ACTION_CANCEL, scheduleReset and
     * showDrawCode.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            lastTouchX = Float.MIN_VALUE;
            lastTouchY = Float.MIN_VALUE;
            setPatternInProgress(false);
            pattern.clear();
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cellSelected[i][j] = false;
                }
            }
            drawCode = 1;

            // postInvalidate, unlike invalidate, may be called from outside the UI thread.
            postInvalidate();
        }
    };

    /**
     * Created in initView on the thread that builds the view; ACTION_DOWN clears every callback
     * posted to it.
     */
    private Handler handler;

    /**
     * Hidden paths always use the connecting color; otherwise drawCode 3 or 6 gives the wrong
     * color and every other code the connecting color.
     */
    private int getLineColor(){
        int color;
        if (pathHidden){
            color = getGestureLineConnectingColor();
            return color;
        }
        switch (drawCode){
            case 3:
            case 6:
                color = getGestureLineWrongColor();
                break;
            default:
                color = getGestureLineConnectingColor();
                break;
        }
        return color;
    }

    /**
     * Protected, so a subclass can supply another line color; initView also reads it.
     */
    protected int getGestureLineConnectingColor(){
        return getResources().getColor(R.color.o3);
    }

    private int getGestureLineWrongColor(){
        return getResources().getColor(R.color.o4);
    }

    /**
     * 2dp, used as both the stroke width and the invalidation padding in addMotionEvent.
     */
    private int getGestureLineWidth(){
        return BitmapUtils.dpToPx(2);
    }

    /**
     * Builds a new 53dp bitmap from the vector resource on every call; the selected and wrong
     * bitmaps below are 66dp.
     */
    private Bitmap getNormalGestureBitmap(){
        //Size: 伸缩到一个固定高宽
        return BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4t, null), BitmapUtils.dpToPx(53), BitmapUtils.dpToPx(53));
    }

    private Bitmap getSelectedGestureBitmap(){
        return BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4q, null), BitmapUtils.dpToPx(66), BitmapUtils.dpToPx(66));
    }

    private Bitmap getWrongGestureBitmap(){
        return BitmapUtils.toBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a4r, null), BitmapUtils.dpToPx(66), BitmapUtils.dpToPx(66));
    }

    /**
     * Must run after the constructors have created the paints, which it configures; it also
     * creates the handler and the nine CellStates.
     */
    private void initView(){
        handler = new Handler();

        setClickable(true);

        gesturePaint.setAntiAlias(true);
        gesturePaint.setDither(true);
        gesturePaint.setStyle(Paint.Style.STROKE);
        gesturePaint.setStrokeJoin(Paint.Join.ROUND);
        gesturePaint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        gesturePaint.setStrokeWidth(getGestureLineWidth());
        gesturePaint.setColor(getGestureLineConnectingColor());

        hintPaint.setAntiAlias(true);
        // Width and dash lengths are raw pixels (5 on, 5 off), not dp.
        hintPaint.setStrokeWidth(5);
        hintPaint.setColor(getResources().getColor(R.color.bo));
        hintPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

        // Every cell starts with the normal bitmap as its default.
        cells = new CellState[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new CellState();
                cells[i][j].row = i;
                cells[i][j].column = j;
                cells[i][j].bitmap = getNormalGestureBitmap();
            }
        }
    }

    /**
     * Each constructor creates the final Paint, Path and Rect fields before calling initView,
     * which uses them.
     */
    public LockPatternBlueStyleView(Context context) {
        super(context);
        bitmapPaint = new Paint();
        gesturePaint= new Paint();
        hintPaint = new Paint();
        linePath = new Path();
        dirtyRect = new Rect();
        invalidRect = new Rect();
        initView();
    }

    public LockPatternBlueStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        gesturePaint= new Paint();
        hintPaint = new Paint();
        linePath = new Path();
        dirtyRect = new Rect();
        invalidRect = new Rect();
        initView();
    }

    public LockPatternBlueStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint = new Paint();
        gesturePaint= new Paint();
        hintPaint = new Paint();
        linePath = new Path();
        dirtyRect = new Rect();
        invalidRect = new Rect();
        initView();
    }

    /**
     * Runs resetRunnable after 500 ms unless an ACTION_DOWN removes it first.
     */
    public final void scheduleReset(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetRunnable.run();
            }
        }, 500);
    }

    /**
     * Does not invalidate; the hint stays visible until the next redraw.
     */
    public final void clearHintPattern() {
        hintMode = false;
        hintPattern.clear();
    }

    /**
     * Redraws at once with the given code, for example 3 for wrong bitmaps and the wrong line
     * color, then clears the grid 500 ms later.
     */
    public final void showDrawCode(int code) {
        setDrawCode(code);
        invalidate();
        handler.postDelayed(resetRunnable, 500);
    }

    /**
     * Replaces any earlier hint; like clearHintPattern it does not invalidate, so the hint appears
     * on the next draw.
     */
    public final void showHintPattern(String pattern) {
        hintMode = true;
        hintPattern.clear();
        hintPattern.addAll(pattern(pattern));
    }

    /**
     * Reverses getByteStringFromPattern: byte 4 gives row 1, column 1. A negative byte yields a
     * negative row or column, and getCell then throws IllegalArgumentException.
     */
    private List<Cell> pattern(String patternString) {
        List<Cell> pattern = new ArrayList<>();
        byte[] bytes = patternString.getBytes();
        for (byte b : bytes) {
            int row = b / 3;
            // Rows above 2 are clamped, so byte 10 decodes to row 2, column 1.
            if (row > 2) {
                row = 2;
            }
            int column = b % 3;
            pattern.add(Cell.getCell(row, column));
        }
        return pattern;
    }


    /**
     * Receives the number of selected cells and the byte-index string built from them.
     */
    public interface GestureFinishListener {
        void onGestureFinished(int mPatternSize,String mLockCodePattern);
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Does not invalidate; the change shows on the next draw.
     */
    public void setPathHide(boolean pathHidden) {
        this.pathHidden = pathHidden;
    }

    /**
     * Does not invalidate or schedule a reset; showDrawCode adds both.
     */
    public void setDrawCode(int drawCode) {
        this.drawCode = drawCode;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        tactileFeedback = tactileFeedbackEnabled;
    }

    /**
     * Also checked together with isEnabled() at the start of onTouchEvent.
     */
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }
}
