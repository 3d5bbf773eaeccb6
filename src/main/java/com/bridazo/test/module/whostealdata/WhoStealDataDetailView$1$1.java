package com.bridazo.test.module.whostealdata;

import android.support.v7.widget.RecyclerView;

/**
 * Runs once the trust removals have finished animating; it allows the next refresh.
 */
final class WhoStealDataDetailView$1$1 implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    final WhoStealDataDetailView$1 parent;

    WhoStealDataDetailView$1$1(final WhoStealDataDetailView$1 parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationsFinished() {
        parent.pending = false;
        parent.view.updateEmptyState();
    }
}
