/*
 * Serializable description of one product to buy: its sku, and a numeric type that decides whether
 * it is a subscription.
 */
package com.solvivan.rocketclean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品
 */
public final class PurchaseRequest implements Serializable {
    public final String sku;
    public final ArrayList<String> skus;
    final int type;
    public final JSONObject userInfo;

    PurchaseRequest(String sku, int type) {
        this.sku = sku;
        this.skus = null;
        this.type = type;
        this.userInfo = null;
    }


    /**
     * Only userInfo is written, and only when set; the constructor leaves it null, so the result
     * is {}.
     */
    public final String toJsonString() {
        JSONObject payload = new JSONObject();
        try {
            if (this.userInfo != null) {
                payload.put("userInfo", this.userInfo);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return payload.toString();
    }

    public final String getProductType() {
        // Returns "subs" when type equals PurchaseTask.TaskState.FINISHED, otherwise "inapp".
        return (this.type == PurchaseTask.TaskState.FINISHED) ? "subs" : "inapp";
    }


}
