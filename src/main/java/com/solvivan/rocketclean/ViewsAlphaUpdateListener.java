/*
 * Applies the 1-to-0 value of the 150 ms exit fade to the rocket, the content container and the
 * caption; the flame is left out here, since the previous step already brought it to 0.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

final class ViewsAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ScanFadeOutListener parent;

    ViewsAlphaUpdateListener(ScanFadeOutListener scanFadeOutListener) {
        parent = scanFadeOutListener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float edgeHexagon1 = (Float) valueAnimator.getAnimatedValue();
        parent.parent.parent.parent.activity.rocketImage.setAlpha(edgeHexagon1);
        parent.parent.parent.parent.activity.contentContainer.setAlpha(edgeHexagon1);
        parent.parent.parent.parent.activity.captionView.setAlpha(edgeHexagon1);
    }
}
