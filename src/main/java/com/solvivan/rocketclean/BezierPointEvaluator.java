/*
 * Computes points on a quadratic Bezier curve that runs from the animator's start PointF to its
 * end PointF and bends toward a fixed control point.
 */
package com.solvivan.rocketclean;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

final class BezierPointEvaluator implements TypeEvaluator {
    private PointF tempPoint = new PointF();
    private PointF controlPoint;

    public BezierPointEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;

        // Each coordinate is (1-t)²·start + 2t(1-t)·control + t²·end. With start (0,0), control
        // (10,20), end (20,0) and t = 0.5, the result is (10,10).
        tempPoint.x = (1.0F - fraction) * (1.0F - fraction) * start.x
                + 2.0F * fraction * (1.0F - fraction) * this.controlPoint.x
                + fraction * fraction * end.x;
        tempPoint.y = (1.0F - fraction) * (1.0F - fraction) * start.y
                + 2.0F * fraction * (1.0F - fraction) * this.controlPoint.y
                + fraction * fraction * end.y;
        // The same PointF is returned and overwritten on every call, so a caller that keeps a
        // result must copy it.
        return this.tempPoint;
    }
}
