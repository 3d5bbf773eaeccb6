/*
 * Animation listener for a fragment's outgoing view animation: at the end it clears the fragment's
 * animating-away marker and has the FragmentTransitioner move the fragment to the state it was
 * held back from while animating.
 */
package com.solvivan.rocketclean;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;

final class FragmentAnimationEndCallback
        extends FragmentTransitioner.AnimationEndCallback {
    final Fragment fragment;
    final FragmentTransitioner transitioner;

    FragmentAnimationEndCallback(FragmentTransitioner transitioner, Animation.AnimationListener listener, Fragment fragment) {
        super(listener, (byte) 0);
        this.transitioner = transitioner;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // The null check makes the state move happen at most once; if the marker was already
        // cleared elsewhere, nothing is moved.
        if (this.fragment.getAnimatingAway() != null) {
            this.fragment.setAnimatingAway(null);
            this.transitioner.moveToState(this.fragment, this.fragment.getStateAfterAnimating(), 0, 0, false);
        }
    }
}
