package com.bridazo.test.module.whostealdata;

/**
 * Same guard as the trust refresh: while pending, further runs register no extra listener.
 */
final class WhoStealDataDetailView$2 implements Runnable {
    final WhoStealDataDetailView view;
    boolean pending;
    WhoStealDataDetailView$2(final WhoStealDataDetailView view) {
        this.view = view;
        pending = false;
    }

    @Override
    public final void run() {
        if (!pending) {
            pending = true;
            view.itemAnimator.isRunning(
                    new WhoStealDataDetailView$2$1(this));
        }
    }
}
