/*
 * Slides out the adapter's pending card (a null one is ignored) and, while a rebuild is pending,
 * restarts always-shown resolution after 400 ms.
 */
package com.solvivan.rocketclean;

final class PendingItemRemover implements Runnable {
    final DangerListAdapter adapter;

    PendingItemRemover(DangerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.removeItem(adapter.pendingItem, true);
        if (adapter.refreshPending) {
            adapter.handler.postDelayed(adapter.resolveFrozenRunnable, 400);
        }
    }
}
