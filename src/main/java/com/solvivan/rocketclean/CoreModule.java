/*
 * Sets up the purchase manager at startup. It gives the manager a logger and a persisted store,
 * then creates and starts the billing connection once. It then copies the stored purchases and
 * product details into the inventory and asks for a fresh inventory. The store must be assigned
 * before the copy loops read it.
 */
package com.solvivan.rocketclean;

import android.content.Context;

import java.util.Map;

public final class CoreModule extends ModuleInitializer.Module {
    @Override
    public final void initialize(Context context) {
        SupportCheckCallback callback;
        InAppPurchaseManager iab = InAppPurchaseManager.getInstance();
        iab.logger = new Logger(context, iab.getClass().getSimpleName());
        iab.stateStore = new PurchaseStore(context);
        // A second call keeps the existing connection but still replaces the logger and the store.
        if (iab.iapHelper == null) {
            iab.iapHelper = new BillingConnection(context.getApplicationContext());
            callback = new SupportCheckCallback(iab, AppRuntime.getContext().getPackageName());
            iab.iapHelper.startSetup(callback);
        }
        for (PurchaseRecord purchase : iab.stateStore.getAllPurchases()) {
            iab.inventory.addPurchase(purchase);
        }
        for (Map.Entry<String, SubscriptionRecord> productEntry : iab.stateStore.getAllDetails().entrySet()) {
           iab.inventory.putDetails(productEntry.getKey(), productEntry.getValue());
        }
        iab.queryInventory(null);
    }
}
