/*
 * Animator listener for hiding a fragment: when the animator ends it finishes the container's view
 * transition, detaches itself from the animator and sets the fragment's view to GONE.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

final class FragmentAnimatorHideCallback
        extends AnimatorListenerAdapter {
    final Fragment fragment;
    final ViewGroup container;
    final View view;
    final FragmentTransitioner transitioner;

    FragmentAnimatorHideCallback(FragmentTransitioner transitioner, ViewGroup container, View view, Fragment fragment) {
        this.transitioner = transitioner;
        this.container = container;
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The container is used with no null check, so callers must pass a non-null one.
        this.container.endViewTransition(this.view);
        // Detaching keeps a reused animator from running this hide step again on a later run.
        animator.removeListener(this);
        // The fragment's view may have been destroyed while the animation ran.
        if (this.fragment.mView != null) {
            this.fragment.mView.setVisibility(View.GONE);
        }
    }
}
