/*
 * Wraps a subscription's JSON; getExpiryTimeMillis reads "expiryTimeMillis" and gives 0 when that
 * key is missing.
 */
package com.solvivan.rocketclean;

import org.json.JSONObject;

public final class SubscriptionRecord extends JsonWrapper {
    public SubscriptionRecord(JSONObject json) {
        super(json);
    }

    public final long getExpiryTimeMillis() {
        return this.json.optLong("expiryTimeMillis");
    }

    public final String toString() {
        return getClass().getSimpleName() + ": " + this.json;
    }
}
