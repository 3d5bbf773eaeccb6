/*
 * In-memory cache of owned purchases and subscription details keyed by product id, plus the load
 * state shared with the query callbacks. ready becomes true only after a load finishes without
 * error. loader is non-null while a load is running, listeners wait for that load, and verifiers
 * holds the detail fetches still in progress.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashMap;

public final class Inventory {

    boolean ready;
    InventoryLoader loader;
    final ArrayList<ResultCallback<Inventory>> listeners;
    final HashMap<String, PurchaseRecord> purchases;
    final HashMap<String, ReceiptVerifier> verifiers;
    private final HashMap<String, SubscriptionRecord> details;

    Inventory() {
        ready = false;
        purchases = new HashMap<>();
        details = new HashMap<>();
        verifiers = new HashMap<>();
        listeners = new ArrayList<>();
    }

    final void removePurchase(String str) {
        if (purchases.containsKey(str)) {
            purchases.remove(str);
        }
    }

    final PurchaseRecord getPurchase(String str) {
        return purchases.get(str);
    }

    final ArrayList<PurchaseRecord> getPurchases() {
        // Returns a copy, so callers may iterate it while entries are removed from the map.
        return new ArrayList<>(purchases.values());
    }

    public final void addPurchase(PurchaseRecord purchaseRecord) {
        purchases.put(purchaseRecord.productId2, purchaseRecord);
    }

    public final void putDetails(String sku, SubscriptionRecord subscriptionRecord) {
        details.put(sku, subscriptionRecord);
    }

    final SubscriptionRecord getDetails(String str) {
        return details.get(str);
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "(" + purchases + ")";
    }
}
