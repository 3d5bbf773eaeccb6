/*
 * Runnable that carries a result list and an error to an inventory loader's callback, so that call
 * can be posted to a handler's thread.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;

final class CallbackRunnable implements Runnable {
    final InventoryLoader loader;
    final ArrayList list;
    final AcbError error;

    CallbackRunnable(InventoryLoader inventoryLoader, ArrayList arrayList, AcbError acbError) {
        loader = inventoryLoader;
        list = arrayList;
        error = acbError;
    }

    @Override
    public final void run() {
        loader.callback.onResult(list, error);
    }
}
