/*
 * Last step for FINISHED flows: it stores fetched subscription details in the inventory and in the
 * persistent store under the sku, then reports success to the flow. If the fetch failed, the flow
 * still gets success, only without saved details.
 */
package com.solvivan.rocketclean;

final class PurchaseCompleteCallback implements ResultCallback {

    final InAppPurchaseManager manager;
    final String sku;
    final PurchaseFlow request;

    PurchaseCompleteCallback(InAppPurchaseManager inAppPurchaseManager, String str, PurchaseFlow purchaseFlow) {
        manager = inAppPurchaseManager;
        sku = str;
        request = purchaseFlow;
    }

    @Override
    public final void onResult(Object obj, AcbError acbError) {
        SubscriptionRecord subscriptionRecord = (SubscriptionRecord) obj;
        if (subscriptionRecord != null) {
            manager.inventory.putDetails(sku, subscriptionRecord);
            manager.stateStore.savePaymentDetail(sku, subscriptionRecord);
        }
        request.notifyState(true);
    }
}
