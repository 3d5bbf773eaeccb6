/*
 * Feeds each frame into the view: the animated value becomes the rotation, the fraction becomes
 * progress and drives the arcs and the scale, and then a redraw is scheduled.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

public final class CpuSnowViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CpuSnowView view;

    public CpuSnowViewUpdateListener(CpuSnowView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        // The cast unboxes a Float, so the animator must animate float values.
        view.rotation = (float) animation.getAnimatedValue();
        view.progress = animation.getAnimatedFraction();

        // Linear interpolation of the scale between neighbouring key frames
        for (int i = 0; i < CpuSnowView.stageFractions.length - 1; i++) {
            if (CpuSnowView.stageFractions[i] < view.progress && view.progress <= CpuSnowView.stageFractions[i + 1]) {
                // Example: progress 0.4 lies in (0.3, 0.5], giving 1 + (0.66 − 1) × 0.5 = 0.83.
                view.scale = CpuSnowView.scaleKeys[i] + (CpuSnowView.scaleKeys[i + 1] - CpuSnowView.scaleKeys[i]) * ((view.progress - CpuSnowView.stageFractions[i]) / (CpuSnowView.stageFractions[i + 1] - CpuSnowView.stageFractions[i]));
            }
        }
        view.invalidate();
    }
}
