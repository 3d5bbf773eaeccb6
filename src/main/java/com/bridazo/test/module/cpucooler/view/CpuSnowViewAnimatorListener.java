/*
 * Shows the view and zeroes its scale when the animation starts, so the image grows from nothing,
 * and runs an optional callback when the animation ends.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class CpuSnowViewAnimatorListener extends AnimatorListenerAdapter {

    final CpuSnowView view;
    final Runnable runnable;

    public CpuSnowViewAnimatorListener(CpuSnowView view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // The callback may be null, and then the end does nothing.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        view.setVisibility(View.VISIBLE);
        view.scale = CpuSnowView.scaleKeys[0];
    }
}
