/*
 * Plain record of one in-app purchase statistics event: product, event type, source, error text
 * and JSON payloads. The constructor leaves attemptCount, errorCode and statusCode at 0 for the
 * caller to set.
 */
package com.solvivan.rocketclean;

import net.vallara.service.iap.AcbIAPStatsInfo;

import org.json.JSONObject;

public final class IapStatsEvent {
    public int attemptCount;
    public String errorMessage;
    public int errorCode;
    public String productId;
    public String eventType;
    public String source;

    public JSONObject eventData;
    public JSONObject userInfo;
    public int statusCode;

    public IapStatsEvent(String productId, @AcbIAPStatsInfo.EventType String eventType, String source, JSONObject eventData, String errorMessage, JSONObject userInfo) {
        this.productId = productId;
        this.eventType = eventType;
        this.source = source;
        this.eventData = eventData;
        this.errorMessage = errorMessage;
        this.userInfo = userInfo;
    }
}
