/*
 * Continues a ConsumeTask once the BillingConnection has produced, or failed to produce, the
 * billing service. Any connection error is reported to the task as service_unavailable. When the
 * task has a handler, which startConsume always sets, the consume runs on the shared worker looper
 * via ConsumeRunnable. Without one, it runs inline on the current thread and delivers directly.
 */
package com.solvivan.rocketclean;

import android.os.Handler;

import com.android.vending.billing.IInAppBillingService;

final class ServiceConnectionCallback implements ResultCallback<IInAppBillingService> {
    final Logger logger;
    final ConsumeTask task;

    ServiceConnectionCallback(ConsumeTask task, Logger logger) {
        this.task = task;
        this.logger = logger;
    }

    public final void onResult(IInAppBillingService o, AcbError error) {
        AcbError result = null;
        IInAppBillingService billingService = o;
        if (error != null) {
            this.task.deliverResult(new AcbError("service_unavailable", (String) null), this.task.callback);
        } else if (this.task.handler != null) {
            new Handler(BillingUtils.getWorkerLooper()).post(new ConsumeRunnable(this, billingService));
        } else {
            this.logger.log("Consuming sku:", this.task.purchase.productId2, "token:", this.task.purchase.token);
            result = ConsumeTask.consumeItem(this.task.purchase, billingService);
            Object[] messageArgs = new Object[1];
            messageArgs[0] = result == null ? "consumed " + this.task.purchase.productId2 : "consume failed " + this.task.purchase.productId2 + ": " + result;
            this.logger.log(messageArgs);
            this.task.deliverResult(result, this.task.callback);
        }
    }
}
