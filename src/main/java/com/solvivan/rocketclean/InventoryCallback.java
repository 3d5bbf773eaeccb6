/*
 * Reconciles a newly loaded inventory with the persistent store before passing the purchase list
 * on. Records not in PURCHASED state are removed from both, and the non-subscriptions among them
 * are consumed. Owned records the store does not know are saved as SHOULD_VERIFY, and known
 * subscriptions get their cached details saved. Store entries missing from the inventory are then
 * deleted, and a local broadcast announces the update.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class InventoryCallback implements ResultCallback {

    final InAppPurchaseManager manager;
    final ResultCallback callback;

    InventoryCallback(InAppPurchaseManager inAppPurchaseManager, ResultCallback resultCallback) {
        manager = inAppPurchaseManager;
        callback = resultCallback;
    }

    @Override
    public final void onResult(Object obj, AcbError acbError) {
        Inventory inventory = (Inventory) obj;
        if (inventory != null) {
            // Iterates a copy, so removing entries inside the loop is allowed.
            for (PurchaseRecord record : inventory.getPurchases()) {
                String productId = record.productId2;
                if (record.getPurchaseState() != PurchaseRecord.PurchaseState.PURCHASED) {
                    manager.inventory.removePurchase(record.productId2);
                    manager.stateStore.deletePurchase(record.productId2);
                    if (!record.isSubscription()) {
                        new ConsumeTask(record).startConsume(null);
                    }
                } else {
                    PurchaseTask.PurchaseStatus purchaseStatus = manager.stateStore.getPurchaseState(productId);
                    if (purchaseStatus == null || purchaseStatus == PurchaseTask.PurchaseStatus.NONE) {
                        manager.stateStore.savePurchase(record, PurchaseTask.PurchaseStatus.SHOULD_VERIFY);
                    } else if (record.isSubscription()) {
                        SubscriptionRecord details = manager.inventory.getDetails(productId);
                        if (details != null) {
                            manager.stateStore.savePaymentDetail(productId, details);
                        }
                    }
                }
            }
            // Catches store entries whose product does not appear in the inventory at all.
            for (PurchaseRecord record : manager.stateStore.getAllPurchases()) {
                String productId = record.productId2;
                if (manager.inventory.getPurchase(productId) == null) {
                    manager.stateStore.deletePurchase(productId);
                }
            }
            Intent intent = new Intent("net.vallara.service.iap.inventory_did_update");
            LocalBroadcastManager.getInstance(AppRuntime.getContext()).sendBroadcast(intent);
        }
        // The outer callback runs even when the load failed, and then receives a null list and the
        // error.
        ResultCallback resultCallback = callback;
        if (resultCallback != null) {
            resultCallback.onResult(inventory == null ? null : inventory.getPurchases(), acbError);
        }
    }
}
