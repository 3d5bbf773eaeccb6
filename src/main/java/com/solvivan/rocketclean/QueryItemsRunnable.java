/*
 * Worker-thread job that collects in-app and subscription purchases from the connected billing
 * service. It posts the combined list, or the first error, to the loader's result handler.
 */
package com.solvivan.rocketclean;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

final class QueryItemsRunnable implements Runnable {

    final ServiceConnectListener outer;
    final IInAppBillingService service;

    QueryItemsRunnable(ServiceConnectListener serviceConnectListener, IInAppBillingService iInAppBillingService) {
        outer = serviceConnectListener;
        service = iInAppBillingService;
    }

    @Override
    public final void run() {
        ArrayList<PurchaseRecord> items = new ArrayList<>();
        for (String type : new String[]{"inapp", "subs"}) {
            try {
                items.addAll(outer.loader.queryItems(type, service));
            } catch (BillingException e) {
                outer.loader.logger.log("Exception:", e.result);
                if (outer.loader.callback != null) {
                    outer.loader.mainHandler.post(new CallbackRunnable(outer.loader, null, e.result));
                    return;
                }
                return;
            }
        }
        outer.loader.logger.log("query succeeded:", String.valueOf(items.size()));
        // With no callback set, the items are only logged by count.
        if (outer.loader.callback != null) {
            outer.loader.mainHandler.post(new CallbackRunnable(outer.loader, items, null));
        }
    }
}
