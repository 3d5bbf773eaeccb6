/*
 * Receives the raw owned-items list from the loader and fills the inventory. For each subscription
 * it starts a receipt verifier to fetch details. Finishing the load, meaning setting ready and
 * notifying listeners, then waits for VerifyItemCallback until the last verifier reports; with no
 * subscriptions the load finishes here.
 */
package com.solvivan.rocketclean;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

final class QueryCallback implements ResultCallback {

    final Inventory inventory;
    final Context context;

    QueryCallback(Inventory inventory2, Context context2) {
        inventory = inventory2;
        context = context2;
    }

    @Override
    public final void onResult(Object result, AcbError error) {
        ArrayList purchases = (ArrayList) result;
        new Logger(Inventory.class.getSimpleName()).log("inventory did query:" + purchases, "error:" + error);
        if (purchases != null) {
            // Replaces the whole map under its lock, so products no longer owned disappear.
            synchronized (inventory.purchases) {
                inventory.purchases.clear();
                Iterator it = purchases.iterator();
                while (it.hasNext()) {
                    PurchaseRecord record = (PurchaseRecord) it.next();
                    inventory.purchases.put(record.productId2, record);
                }
            }
            Iterator it2 = purchases.iterator();
            while (it2.hasNext()) {
                PurchaseRecord record2 = (PurchaseRecord) it2.next();
                if (record2.isSubscription()) {
                    String productId = record2.productId2;
                    inventory.verifiers.put(productId, new ReceiptVerifier(context, record2, new VerifyItemCallback(this, productId, error)));
                }
            }
        }
        // All verifiers are registered before any of them starts, so the set is complete before
        // the first one reports back.
        if (!inventory.verifiers.isEmpty()) {
            Iterator it3 = inventory.verifiers.values().iterator();
            while (it3.hasNext()) {
                ((ReceiptVerifier) it3.next()).startVerify(true);
            }
            return;
        }
        // Clearing loader lets the next queryInventory start a new load; on error ready stays
        // false, so that query will load again.
        inventory.loader = null;
        if (error == null) {
            inventory.ready = true;
        }
        if (!inventory.listeners.isEmpty()) {
            Iterator it4 = inventory.listeners.iterator();
            while (it4.hasNext()) {
                ((ResultCallback) it4.next()).onResult(inventory, error);
            }
            inventory.listeners.clear();
        }
    }
}
