package com.solvivan.rocketclean;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Item animator whose remove animation is supplied by the subclass through animateRemoveImpl.
 * The subclass must end its animation with a RemoveListener for the holder. Adds, moves and
 * changes are the default ones.
 */
public abstract class AnimatedItemAnimator extends DefaultItemAnimator {
    protected Interpolator interpolator = new LinearInterpolator();
    /**
     * Delay between the remove animations of consecutive rows, for subclasses that stagger them
     * by removeIndex; 0 by default.
     */
    public long itemDelay;
    /**
     * Order in which pending removals start; null keeps the order they were requested in.
     */
    public Comparator<RecyclerView.ViewHolder> holderComparator;
    /**
     * Position of the holder passed to animateRemoveImpl within the current batch of removals.
     */
    protected int removeIndex;
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();

    /**
     * Starts the remove animation of holder's view.
     */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        if (holderComparator != null) {
            Collections.sort(pendingRemovals, holderComparator);
        }
        removeIndex = 0;
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            removeAnimations.add(holder);
            animateRemoveImpl(holder);
            removeIndex++;
        }
        pendingRemovals.clear();
        super.runPendingAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !removeAnimations.isEmpty() || super.isRunning();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        ViewCompat.animate(item.itemView).cancel();
        if (pendingRemovals.remove(item)) {
            resetView(item.itemView);
            dispatchRemoveFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.remove(i);
            resetView(item.itemView);
            dispatchRemoveFinished(item);
        }
        for (int i = removeAnimations.size() - 1; i >= 0; i--) {
            ViewCompat.animate(removeAnimations.get(i).itemView).cancel();
        }
        super.endAnimations();
    }

    private static void resetView(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setAlpha(1f);
    }

    /**
     * Ends a remove animation: the view is reset for reuse and the removal reported.
     */
    public class RemoveListener extends ViewPropertyAnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public RemoveListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            resetView(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            resetView(view);
            ViewCompat.animate(view).setListener(null);
            dispatchRemoveFinished(holder);
            removeAnimations.remove(holder);
            if (!isRunning()) {
                dispatchAnimationsFinished();
            }
        }
    }
}
