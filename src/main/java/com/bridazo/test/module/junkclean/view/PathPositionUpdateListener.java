/*
 * Moves the play icon: the animated value is taken as a distance along the small circle held in
 * pathMeasure, and getPosTan writes that point into posTan for onDraw.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

public final class PathPositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BottomButton button;

    public PathPositionUpdateListener(BottomButton bottomButton) {
        button = bottomButton;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Before sizing, pathMeasure holds an empty path, so nothing is read. There is no
        // invalidate here; the new point shows at the next redraw.
        if (button.sized) {
            float radius = (float) animation.getAnimatedValue();
            button.pathMeasure.getPosTan(radius, button.posTan, null);
        }
    }
}
