/*
 * Moves the rocket view along the activity's circle path on each frame: the animated value is a
 * distance along the path, PathMeasure turns it into an x/y point, and the view is centred on that
 * point.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;

final class JunkCleanPathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final JunkCleanScanActivity activity;
	final float[] positions;

	JunkCleanPathUpdateListener(JunkCleanScanActivity activity, float[] positions) {
		this.activity = activity;
		this.positions = positions;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		float value = (float) animation.getAnimatedValue();
		activity.pathMeasure.getPosTan(value, positions, null);
		// Half the view's size is subtracted so its centre, not its top-left corner, sits on the
		// path.
		activity.rocketView.setX(positions[0] - activity.rocketView.getWidth() / 2);
		activity.rocketView.setY(positions[1] - activity.rocketView.getHeight() / 2);
	}

}
