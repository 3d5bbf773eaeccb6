package com.bridazo.test.module.whostealdata;

/**
 * Re-evaluates the empty state once the post-stop delay has passed.
 */
final class WhoStealDataDetailView$2$1$1 implements Runnable {
    final WhoStealDataDetailView$2$1 parent;

    WhoStealDataDetailView$2$1$1(final WhoStealDataDetailView$2$1 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.parent.view.updateEmptyState();
    }
}
