package com.solvivan.rocketclean;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * The standard "ease" curve (cubic Bezier 0.25, 0.1, 0.25, 1): a quick start that slows down
 * gently at the end.
 */
public final class EaseInterpolator implements Interpolator {
    private final Interpolator curve = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
