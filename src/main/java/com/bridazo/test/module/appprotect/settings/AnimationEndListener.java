/*
 * Resets the PIN indicator when the shared error animation on the title texts ends, but only while
 * the view is in PIN mode (state 102).
 */
package com.bridazo.test.module.appprotect.settings;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    /**
     * This is the lock view whose state and PIN indicator are read when the animation ends.
     */
    final IdentifyWhiteView identifyWhiteView;

    AnimationEndListener(IdentifyWhiteView identifyWhiteView) {
        this.identifyWhiteView = identifyWhiteView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // PIN lock: clear the entered digits after the error animation
        if (identifyWhiteView.state == 102) {
            identifyWhiteView.pinIndicator.reset();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
