/*
 * Turns an animated float into a rotation of a ScanCircleProgressView's gradient: startAngle
 * becomes -90 plus the value, gradientMatrix is rebuilt as a strokeWidth shift followed by that
 * rotation about center, then applied to the gradient before a redraw.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

public final class ScanRotationListener implements ValueAnimator.AnimatorUpdateListener {

   final ScanCircleProgressView view;

    public ScanRotationListener(ScanCircleProgressView scancircleprogressview) {
        this.view = scancircleprogressview;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator) {
        view.startAngle = (-90F + ((Float) valueanimator.getAnimatedValue()).floatValue());
        view.gradientMatrix.setTranslate(ScanCircleProgressView.strokeWidth, ScanCircleProgressView.strokeWidth);
        view.gradientMatrix.postRotate(view.startAngle, view.center.x, view.center.y);
        // gradient exists only after onSizeChanged, so earlier frames skip it.
        if(view.gradient != null) {
            view.gradient.setLocalMatrix(view.gradientMatrix);
        }
        view.invalidate();
    }
}
