package com.bridazo.test.module.whostealdata;

import android.support.v7.widget.RecyclerView;

/**
 * After the stop animations end, waits 1000 ms more before updating the empty state.
 */
final class WhoStealDataDetailView$2$1 implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    final WhoStealDataDetailView$2 parent;

    WhoStealDataDetailView$2$1(final WhoStealDataDetailView$2 parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationsFinished() {
        parent.pending = false;
        parent.view.handler.postDelayed(new WhoStealDataDetailView$2$1$1(this), 1000);
    }
}
