package com.bridazo.test.module.whostealdata;

/**
 * The pending flag keeps one finish-listener registered at a time; it is cleared by the listener.
 */
final class WhoStealDataDetailView$1 implements Runnable {
    final WhoStealDataDetailView view;
    boolean pending;
    WhoStealDataDetailView$1(final WhoStealDataDetailView view) {
        this.view = view;
        pending = false;
    }

    @Override
    public final void run() {
        if (!pending) {
            pending = true;
            view.itemAnimator.isRunning((new WhoStealDataDetailView$1$1(this)));
        }
    }
}
