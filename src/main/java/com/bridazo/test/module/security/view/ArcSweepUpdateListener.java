/*
 * Maps a 0..1 animated fraction onto the three arc start angles and their shared sweep. It writes
 * SecurityScanView fields that onDraw passes to drawArc, and it does not invalidate the view
 * itself. Below 0.29 the arcs turn back by up to 40 degrees while the sweep shrinks. Up to 0.71
 * the sweep stays near zero. After that the arcs rest 20 degrees back while the sweep grows
 * negatively.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

final class ArcSweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;

    ArcSweepUpdateListener(SecurityScanView scanView) {
        this.view = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f = ((Float) animation.getAnimatedValue()).floatValue();
        if (f < 0.29F) {
            this.view.arc1StartAngle = this.view.arcBaseStart1 - 40.0F * (f / 0.29F);
            this.view.arc2StartAngle = (this.view.arcBaseStart2 - 40.0F * (f / 0.29F));
            this.view.arc3StartAngle = (this.view.arcBaseStart3 - 40.0F * (f / 0.29F));
            this.view.arcSweep = (this.view.arcBaseSweep - this.view.arcBaseSweep * (f / 0.34F));
        } else if ((f >= 0.29F) && (f < 0.71F)) {
            this.view.arcSweep = 0.001F;
        } else if (f >= 0.71F) {
            this.view.arc1StartAngle = (this.view.arcBaseStart1 - 20.0F);
            this.view.arc2StartAngle = (this.view.arcBaseStart2 - 20.0F);
            this.view.arc3StartAngle = (this.view.arcBaseStart3 - 20.0F);
            // Example: f = 0.855 gives -(100 × 0.5) = -50 with the default base sweep. At exactly
            // 0.71 the product is zero, and the check below replaces it.
            this.view.arcSweep = (-(this.view.arcBaseSweep * ((f - 0.71F) / 0.29F)));
            if (this.view.arcSweep == 0.0F) {
                this.view.arcSweep = 0.01F;
            }
        }
    }
}
