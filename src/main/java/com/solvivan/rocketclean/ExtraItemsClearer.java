/*
 * Empties the adapter's extra card list, then tells the adapter's listener, if one is set, through
 * onExtraItemsCleared.
 */
package com.solvivan.rocketclean;

final class ExtraItemsClearer implements Runnable {
    final DangerListAdapter adapter;

    ExtraItemsClearer(DangerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.extraItems.clear();
        if (adapter.listener != null) {
            adapter.listener.onExtraItemsCleared();
        }
    }
}
