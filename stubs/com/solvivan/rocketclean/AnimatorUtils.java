/*
 * Stand-in for eu.davidea FlexibleAdapter's AnimatorHelper (the code calls it AnimatorUtils),
 * part of the ExpandableAdapter replacement; only the members this code calls.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Animators a row holder adds when its row is first shown.
 */
public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    /**
     * Slides the row in from the left, starting percent of the list width away.
     */
    public static void applyAnimators(List<Animator> animators, View view, RecyclerView recyclerView, float percent) {
        float width = recyclerView != null && recyclerView.getWidth() > 0 ? recyclerView.getWidth() : view.getWidth();
        animators.add(ObjectAnimator.ofFloat(view, "translationX", -width * percent, 0f));
    }
}
