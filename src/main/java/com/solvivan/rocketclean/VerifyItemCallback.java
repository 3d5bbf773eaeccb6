/*
 * Handles one subscription detail fetch during an inventory load. Details found in the result's
 * "data" object are cached and the verifier is removed. The last verifier to finish completes the
 * load as QueryCallback would: it clears loader, sets ready unless the load itself failed, and
 * notifies and then clears the listeners.
 */
package com.solvivan.rocketclean;

import java.util.Iterator;

import org.json.JSONObject;

final class VerifyItemCallback implements ResultCallback {
    final QueryCallback outer;
    final String productId;
    final AcbError loadError;

    VerifyItemCallback(QueryCallback queryCallback, String str, AcbError acbError) {
        outer = queryCallback;
        productId = str;
        loadError = acbError;
    }

    @Override
    public final void onResult(Object result, AcbError error) {
        ReceiptVerifier.VerifyResult verifyResult = (ReceiptVerifier.VerifyResult) result;
        if (verifyResult != null) {
            JSONObject optJSONObject = verifyResult.extra.optJSONObject("data");
            SubscriptionRecord subscriptionRecord = optJSONObject == null ? null : new SubscriptionRecord(optJSONObject);
            if (subscriptionRecord != null) {
                outer.inventory.putDetails(productId, subscriptionRecord);
            }
        }
        // Removed even when the fetch failed, so one failure cannot stall the load; listeners get
        // only loadError, never this fetch's error.
        outer.inventory.verifiers.remove(productId);
        if (outer.inventory.verifiers.isEmpty()) {
            Inventory inventory = outer.inventory;
            inventory.loader = null;
            if (loadError == null) {
                inventory.ready = true;
            }
            if (!inventory.listeners.isEmpty()) {
                Iterator it = inventory.listeners.iterator();
                while (it.hasNext()) {
                    ((ResultCallback) it.next()).onResult(inventory, loadError);
                }
                inventory.listeners.clear();
            }
        }
    }
}
