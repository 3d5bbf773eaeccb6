package com.tormerio.commons.analytics.publisher;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.EventTracker;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Sends app events to Facebook. Logging is on unless the app config turns it off
 * (libCommons/Analytics/FacebookEnabled); when off there is no logger and events are dropped.
 */
public final class FacebookEventLogger {
    public final boolean enabled;
    public final AppEventsLogger appEventsLogger;

    public FacebookEventLogger(Context context) {
        this.enabled = ConfigReader.getBoolean(true, "libCommons", "Analytics", "FacebookEnabled");
        this.appEventsLogger = enabled ? AppEventsLogger.newLogger(context) : null;
    }

    /**
     * Copies a purchase sent to Facebook into the app's own event log as "Facebook_Purchase", with
     * the product (fb_content_id), the amount and the currency code.
     */
    public static void recordPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        String productId = parameters == null ? null : parameters.getString("fb_content_id");
        EventTracker.logEvent("Facebook_Purchase", "ContentId", String.valueOf(productId),
                "Amount", purchaseAmount == null ? "0" : purchaseAmount.toPlainString(),
                "Currency", currency.getCurrencyCode());
    }
}
