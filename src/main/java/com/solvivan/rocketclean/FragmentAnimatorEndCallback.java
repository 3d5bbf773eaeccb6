/*
 * Animator listener run when a fragment's Animator finishes: it ends the container's pending view
 * transition so the view can be detached, then, if the fragment still holds the animator, clears
 * it and moves the fragment on to the state it was to reach after animating.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

final class FragmentAnimatorEndCallback
        extends AnimatorListenerAdapter {
    final Fragment fragment;
    final ViewGroup container;
    final View view;
    final FragmentTransitioner transitioner;

    FragmentAnimatorEndCallback(FragmentTransitioner transitioner, ViewGroup container, View view, Fragment fragment) {
        this.transitioner = transitioner;
        this.container = container;
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The container may be null, as for a fragment with no parent view.
        if (this.container != null) {
            this.container.endViewTransition(this.view);
        }
        // Checking the animator first keeps the state move from running twice if it was already
        // cleared.
        if (this.fragment.getAnimator() != null) {
            this.fragment.setAnimator(null);
            this.transitioner.moveToState(this.fragment, this.fragment.getStateAfterAnimating(), 0, 0, false);
        }
    }
}
