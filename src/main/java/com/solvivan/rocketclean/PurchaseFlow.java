/*
 * Starts one purchase of a sku and reports its outcome to a PurchaseCallback on the thread that
 * called start. start refuses when InAppPurchaseManager already has an activity; otherwise it
 * queries inventory and hands control to PurchaseStartCallback together with this flow. Results
 * come back through notifyResult and notifyState. Both post onto the handler created in start, so
 * start must run before either.
 */
package com.solvivan.rocketclean;

import android.os.Handler;

public class PurchaseFlow {
    PurchaseTask.PurchaseCallback listener;
    protected final PurchaseRequest request;
    private Handler handler;

    protected PurchaseFlow(String sku, int type, PurchaseTask.PurchaseCallback listener) {
        this.request = new PurchaseRequest(sku, type);
        this.listener = listener;
    }

    public void start() {
        this.handler = new Handler();
        InAppPurchaseManager manager = InAppPurchaseManager.getInstance();
        if (manager.getActivity() != null) {
            // A purchase already in progress is reported as a multiple_request failure, with state
            // true.
            notifyResult(new AcbError("multiple_request", "item_purchasing"), true);
        } else {
            manager.queryInventory(new PurchaseStartCallback(manager, this));
        }
    }

    /**
     * Errors keyed "cancelled" are dropped; the rest go to onFailure when state is true and to
     * onVerifyError when false.
     */
    final void notifyResult(final AcbError result, final boolean state) {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                public final void run() {
                    if (!"cancelled".equals(result.getKey())) {
                        if (state) {
                            PurchaseFlow.this.listener.onFailure(result);
                        } else {
                            PurchaseFlow.this.listener.onVerifyError(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * true routes to onCancelled and false to onSuccess, both posted to the start thread.
     */
    final void notifyState(final boolean state) {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                public final void run() {
                    if (state) {
                        PurchaseFlow.this.listener.onCancelled();
                    } else {
                        PurchaseFlow.this.listener.onSuccess();
                    }
                }
            });
        }
    }

    public String toString() {
        return getClass().getSimpleName() + "(sku=" + this.request.sku + ",type=" + this.request.getProductType() + ",payload=" + this.request.toJsonString() + ")";
    }
}
