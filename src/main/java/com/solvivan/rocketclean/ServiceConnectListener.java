/*
 * Receives the billing service from the connection request. A null service posts an error,
 * service_unavailable when none was supplied, to the loader's result handler. Otherwise the item
 * query is posted to the worker handler, which keeps the blocking calls off the calling thread.
 */
package com.solvivan.rocketclean;

import com.android.vending.billing.IInAppBillingService;

final class ServiceConnectListener implements ResultCallback {

    final InventoryLoader loader;

    ServiceConnectListener(InventoryLoader inventoryLoader) {
        loader = inventoryLoader;
    }

    @Override
    public final void onResult(Object result, AcbError error) {
        IInAppBillingService service = (IInAppBillingService) result;
        if (service == null) {
            if (loader.callback != null) {
                if (error == null) {
                    error = new AcbError("service_unavailable", "Billing Service Unavailable");
                }
                loader.mainHandler.post(new CallbackRunnable(loader, null, error));
                return;
            }
            return;
        }
        loader.workerHandler.post(new QueryItemsRunnable(this, service));
    }
}
