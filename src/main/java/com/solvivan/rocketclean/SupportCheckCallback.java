/*
 * Probes the connected billing service and stores a support level in manager.billingSupport.
 */
package com.solvivan.rocketclean;

import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

public final class SupportCheckCallback implements ResultCallback {

    final InAppPurchaseManager manager;
    final String packageName;

    public SupportCheckCallback(InAppPurchaseManager manager2, String str) {
        manager = manager2;
        packageName = str;
    }

    @Override
    public final void onResult(Object result, AcbError error) {
        int billingSupport;
        IInAppBillingService iInAppBillingService = (IInAppBillingService) result;
        // Stays 0 when the service is null or when the in-app check fails or throws.
        billingSupport = 0;
        if (iInAppBillingService != null) {
            try {
                // Each check runs only when the previous one returned 0: in-app support gives 2,
                // the subs check with first argument 3 gives 3, and the same check with 5 gives 5.
                // For example, in-app 0, subs 0 and a nonzero second subs reply leave 3.
                if (iInAppBillingService.isBillingSupported(3, packageName, "inapp") == 0) {
                    billingSupport = 2;
                    if (iInAppBillingService.isBillingSupported(3, packageName, "subs") == 0) {
                        try {
                            billingSupport = iInAppBillingService.isBillingSupported(5, packageName, "subs") == 0 ? 5 : 3;
                        } catch (RemoteException e) {
                            // A throw in the last check keeps level 3 rather than falling back to
                            // 2.
                            billingSupport = 3;
                            e.printStackTrace();
                        }
                    }
                }
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        manager.billingSupport = billingSupport;
    }
}
