/*
 * Abstract base that holds a product id, a purchase status and a timestamp, with final setters for
 * subclasses to update them.
 */
package com.solvivan.rocketclean;

public abstract class BillingItem {
    protected String productId;
    protected PurchaseTask.PurchaseStatus state;
    protected long timestamp;

    protected final void setTimestamp(long timestamp2) {
        timestamp = timestamp2;
    }

    protected final void setState(PurchaseTask.PurchaseStatus state2) {
        state = state2;
    }

    protected final boolean isSubscription() {
        // True only when productId itself equals "subs", ignoring case.
        return "subs".equalsIgnoreCase(productId);
    }
}
