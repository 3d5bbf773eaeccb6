/*
 * Decides what a new purchase request does once the inventory query returns, based on the
 * product's current status.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

import net.vallara.internal.service.iap.PurchaseActivity;

final class PurchaseStartCallback implements ResultCallback {

    final InAppPurchaseManager manager;
    final PurchaseFlow request;

    PurchaseStartCallback(InAppPurchaseManager manager2, PurchaseFlow request2) {
        manager = manager2;
        request = request2;
    }

    @Override
    public final void onResult(Object obj, AcbError acbError) {
        // A failed inventory load fails the request with inventory_synchronize_failed and keeps
        // the original error as its cause.
        if (acbError != null) {
            AcbError error = new AcbError("inventory_synchronize_failed", null);
            error.cause = acbError;
            request.notifyResult(error, true);
            return;
        }
        switch (manager.getPurchaseState(request.request.sku)) {
            // Not owned: the flow becomes currentRequest before the purchase screen starts, so
            // onPurchaseFinished can pick it up.
            case NONE:
                manager.currentRequest = request;
                Context context = manager.getIapHelper().context;
                Intent intent = new Intent(context, PurchaseActivity.class);
                intent.addFlags(814022656);
                context.startActivity(intent);
                return;
            case VERIFYING:
                request.notifyResult(new AcbError("multiple_request", "item_verifying"), true);
                return;
            // Owned but not yet verified: verification starts, trying the stored record first.
            case SHOULD_VERIFY:
                manager.startPurchase(request, false);
                return;
            case VERIFIED:
                request.notifyState(true);
                return;
            // PURCHASING and other states return without notifying the flow.
            default:
                return;
        }
    }
}
