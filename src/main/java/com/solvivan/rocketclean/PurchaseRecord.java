/*
 * A purchase as returned by billing. The raw JSON is kept, and its fields are read out once in the
 * constructor. The inherited productId field holds the type passed in, while productId2 holds the
 * JSON's own "productId". getPurchaseState maps the raw state onto PurchaseState constants, and
 * getUserInfo reads details embedded in the developer payload.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseRecord extends BillingItem {
    public String token;
    public String purchaseJson;
    public String signature;
    public String orderSignature;
    private JSONObject json;
    public String productId2;
    private String developerPayload;
    public String packageName;
    private long purchaseTime;
    private String orderId;
    private int purchaseState;
    private boolean autoRenewing;
    public long serverTimestamp = 0;

    public PurchaseRecord(String productId, JSONObject purchaseData, String purchaseJson, String signature, String orderSignature, long serverTimestamp) {
        this.productId = productId;
        this.json = purchaseData;
        this.purchaseJson = purchaseJson;
        // The opt methods never throw: a missing key gives "", 0 or false, but a null purchaseData
        // throws NullPointerException here.
        this.orderId = purchaseData.optString("orderId");
        this.packageName = purchaseData.optString("packageName");
        this.productId2 = purchaseData.optString("productId");
        this.purchaseTime = purchaseData.optLong("purchaseTime");
        this.purchaseState = purchaseData.optInt("purchaseState");
        this.developerPayload = purchaseData.optString("developerPayload");
        // Prefers "token", falls back to "purchaseToken", and gives "" when neither key is
        // present.
        this.token = purchaseData.optString("token", purchaseData.optString("purchaseToken"));
        this.autoRenewing = purchaseData.optBoolean("autoRenewing");
        this.signature = signature;
        this.orderSignature = orderSignature;
        this.serverTimestamp = serverTimestamp;
    }

    /**
     * From a billing activity result; account and lastEventId are the result's optional extras,
     * kept in orderSignature and serverTimestamp as PurchaseActivity keeps them.
     */
    public PurchaseRecord(Purchase purchase, String account, long lastEventId) {
        this(purchase.itemType, purchase.json, purchase.originalJson, purchase.signature, account, lastEventId);
    }

    public final JSONObject getUserInfo() {
        JSONObject jSONObject = null;
        String str = this.developerPayload;
        // Returns null when the payload is empty, is not valid JSON, or has no "userInfo" object;
        // for {"userInfo":{"a":1}} it returns {"a":1}.
        if (!TextUtils.isEmpty(str)) {
            try {
                jSONObject = new JSONObject(str).optJSONObject("userInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSONObject;
    }

    public final String getType() {
        return this.productId;
    }

    public final long getVerifiedTime() {
        return this.timestamp;
    }

    public final int getPurchaseState() {
        int state = PurchaseState.PURCHASED;
        // The raw values 0, 1 and 2 map to PURCHASED, CANCELED and PENDING (1, 2 and 3); any other
        // raw value, such as 5, also reads as PURCHASED.
        switch (this.purchaseState) {
            case 1:
                state = PurchaseState.CANCELED;
                break;
            case 2:
                state = PurchaseState.PENDING;
                break;
        }
        return state;
    }

    public final String toString() {
        return getClass().getSimpleName() + "(type:" + this.productId + ",verified on:" + this.timestamp + "):" + this.json;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int CANCELED = 2;
        public static final int PENDING = 3;
        private static final int[] VALUES = new int[]{PURCHASED, CANCELED, PENDING};

        protected PurchaseState() {
        }
    }
}
