// Stand-in for the Facebook SDK's app events logger (com.facebook.appevents.AppEventsLogger). The SDK can't
// be had here; events and purchases are kept in memory (and written to logcat) instead of being sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public final class AppEventsLogger {
    private static final List<String> names = new ArrayList<>();
    private static final List<Bundle> params = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters);
    }

    /**
     * valueToSum travels as the "_valueToSum" parameter, as Facebook sends it.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Bundle copy = parameters == null ? new Bundle() : new Bundle(parameters);
        copy.putDouble("_valueToSum", valueToSum);
        record(eventName, copy);
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, null);
    }

    /**
     * Recorded as the "fb_mobile_purchase" event with the amount as its value and the currency
     * code in "fb_currency", as Facebook sends a purchase.
     */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle copy = parameters == null ? new Bundle() : new Bundle(parameters);
        copy.putString("fb_currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", purchaseAmount.doubleValue(), copy);
    }

    private static void record(String eventName, Bundle parameters) {
        synchronized (names) {
            names.add(eventName);
            params.add(parameters == null ? new Bundle() : new Bundle(parameters));
        }
        Log.d("AppEventsLogger", eventName + " " + parameters);
    }

    /**
     * The event names recorded so far, oldest first.
     */
    public static List<String> getLoggedEvents() {
        synchronized (names) {
            return Collections.unmodifiableList(new ArrayList<>(names));
        }
    }

    /**
     * The parameters recorded with the event at the given index of getLoggedEvents.
     */
    public static Bundle getLoggedParams(int index) {
        synchronized (names) {
            return params.get(index);
        }
    }
}
