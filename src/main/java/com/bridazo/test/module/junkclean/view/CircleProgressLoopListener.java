/*
 * Keeps a CircleProgressView animating in rounds. When its animator ends and looping is set, the
 * wedge is reset and startFillAnimation takes over; otherwise animatorSet replays after 50 ms
 * unless stopped is set. The start callback applies the same looping switch.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CircleProgressLoopListener extends AnimatorListenerAdapter {
    final CircleProgressView view;

    public CircleProgressLoopListener(CircleProgressView circleprogressview) {
        super();
        this.view = circleprogressview;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if(this.view.looping) {
            this.view.startAngle = -90F;
            this.view.sweepAngle = 0.0F;
            // Listeners come off before cancel, because cancelling a running set calls
            // onAnimationEnd on its listeners and would bring this method back into the same
            // branch.
            this.view.animatorSet.removeAllListeners();
            this.view.animatorSet.cancel();
            CircleProgressView.startFillAnimation(this.view);
        } else
        if(!this.view.stopped) {
            this.view.animatorSet.setStartDelay(50L);
            this.view.animatorSet.start();
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if(this.view.looping) {
            this.view.startAngle = -90F;
            this.view.sweepAngle = 0.0F;
            this.view.animatorSet.removeAllListeners();
            this.view.animatorSet.cancel();
            CircleProgressView.startFillAnimation(this.view);
        }
    }
}
