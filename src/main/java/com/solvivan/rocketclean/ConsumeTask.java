/*
 * Consumes one purchased item through the billing service and reports the outcome to a
 * ResultCallback. startConsume records a Handler on the calling thread and rejects subscriptions
 * at once. Otherwise it asks the BillingConnection for the service, and ServiceConnectionCallback
 * continues the work. consumeItem does the blocking call, and deliverResult posts the outcome back
 * through the handler.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

/**
 * 消耗已购买的商品
 */
final class ConsumeTask {
    final PurchaseRecord purchase;
    ResultCallback<PurchaseRecord> callback;
    Handler handler;

    ConsumeTask(PurchaseRecord purchase) {
        this.purchase = purchase;
    }


    /**
     * Returns null on success. An empty token fails as missing_token without calling the service,
     * and a non-zero reply is named by BillingUtils, e.g. 8 gives item_not_owned.
     */
    static AcbError consumeItem(PurchaseRecord purchase, IInAppBillingService billingService) {
        AcbError result = null;
        String token = purchase.token;
        if (TextUtils.isEmpty(token)) {
            result = new AcbError("missing_token", (String) null);
        } else {
            try {
                // 3 is the billing API version passed to the service.
                int consume = billingService.consumePurchase(3, purchase.packageName, token);
                if (consume != 0) {
                    result = new AcbError(BillingUtils.responseCodeToString(consume), null);
                }
            } catch (RemoteException ex) {
                result = new AcbError("remote_exception_during_initialization", ex.getMessage());
            }
        }
        return result;
    }

    final void startConsume(ResultCallback<PurchaseRecord> callback) {
        // Created on the caller's thread, which therefore needs a Looper;
        // ServiceConnectionCallback uses its presence to move the consume onto the worker thread.
        this.handler = new Handler();
        this.callback = callback;
        if (this.purchase.isSubscription()) {
            deliverResult(new AcbError("invalid_consumption_attempt", "non-consumable"), this.callback);
            return;
        }
        BillingConnection helper = InAppPurchaseManager.getInstance().getIapHelper();
        helper.getService(new ServiceConnectionCallback(this, new Logger(helper.context, getClass().getSimpleName())));
    }


    final void deliverResult(final AcbError error, final ResultCallback<PurchaseRecord> callback) {
        if (callback != null) {
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    public final void run() {
                        callback.onResult(purchase, error);
                    }
                });
            } else {
                callback.onResult(this.purchase, error);
            }
        }
    }
}
