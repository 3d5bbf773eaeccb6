/*
 * Performs a ConsumeTask's consume on the worker looper thread, where ServiceConnectionCallback
 * posts it. It logs the sku and token, calls consumeItem, logs success or the error, and passes
 * the outcome to deliverResult, which posts it back to the task's handler.
 */
package com.solvivan.rocketclean;

import com.android.vending.billing.IInAppBillingService;

final class ConsumeRunnable implements Runnable {
    final ServiceConnectionCallback callback;
    final IInAppBillingService service;

    ConsumeRunnable(ServiceConnectionCallback callback, IInAppBillingService service) {
        this.callback = callback;
        this.service = service;
    }

    public final void run() {
        ConsumeTask task = this.callback.task;
        Logger logger = this.callback.logger;
        logger.log("Consuming sku:", task.purchase.productId2, "token:", task.purchase.token);
        AcbError result = ConsumeTask.consumeItem(task.purchase, this.service);
        Object[] messageArgs = new Object[1];
        messageArgs[0] = result == null ? "consumed " + task.purchase.productId2 : "consume failed " + task.purchase.productId2 + ": " + result;
        logger.log(messageArgs);
        task.deliverResult(result, task.callback);
    }
}
