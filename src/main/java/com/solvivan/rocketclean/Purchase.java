package com.solvivan.rocketclean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as a billing activity result returns it: the item type ("inapp" or "subs"), the
 * purchase JSON text and its signature. PurchaseRecord reads the fields from json.
 */
public final class Purchase {
    public final String itemType;
    public final String originalJson;
    public final String signature;
    /**
     * The parsed originalJson; text that is not JSON gives an empty object, so every field reads
     * as empty and the receipt check later refuses it.
     */
    public final JSONObject json;

    public Purchase(String itemType, String originalJson, String signature) {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }
}
