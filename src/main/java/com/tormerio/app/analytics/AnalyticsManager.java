package com.tormerio.app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.tormerio.commons.analytics.publisher.FacebookEventLogger;
import com.tormerio.commons.analytics.publisher.FlurryEventCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics back ends behind AnalyticsProvider: Flurry (with a cache of the events it did not
 * record), Facebook app events and AppsFlyer. Here each SDK is a stand-in that records locally.
 */
public final class AnalyticsManager {
    private static Context appContext;

    public final FlurryEventCache flurryCache;
    public final FacebookEventLogger facebookLogger;

    public AnalyticsManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        flurryCache = new FlurryEventCache();
        facebookLogger = new FacebookEventLogger(appContext);
    }

    /**
     * Starts an analytics session: Flurry, and the app's activation event for Facebook.
     */
    public final void start(Context context) {
        startFlurry(context);
        logFbEvent("fb_mobile_activate_app");
    }

    public final void stop() {
        stopFlurry();
        logFbEvent("fb_mobile_deactivate_app");
    }

    /**
     * Opens the Flurry session and retries the cached events.
     */
    public final void startFlurry(Context context) {
        FlurryAgent.onStartSession(context);
        flurryCache.flush();
    }

    public final void stopFlurry() {
        FlurryAgent.onEndSession(appContext);
    }

    /**
     * eventValue may be null; its entries travel as they are.
     */
    @SuppressWarnings("unchecked")
    public static void logAppsFlyerEvent(String eventId, Map eventValue) {
        Map<String, Object> values = eventValue == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValue);
        AppsFlyerLib.getInstance().trackEvent(appContext, eventId, values);
    }

    public final void logFbEvent(String eventName) {
        if (facebookLogger.enabled && facebookLogger.appEventsLogger != null) {
            facebookLogger.appEventsLogger.logEvent(eventName);
        }
    }

    public final void logFbEventWithSum(String eventName, double valueToSum) {
        if (facebookLogger.enabled && facebookLogger.appEventsLogger != null) {
            facebookLogger.appEventsLogger.logEvent(eventName, valueToSum);
        }
    }

    public final void logFbEventWithSumAndParams(String eventName, double valueToSum, Bundle params) {
        if (facebookLogger.enabled && facebookLogger.appEventsLogger != null) {
            facebookLogger.appEventsLogger.logEvent(eventName, valueToSum, params);
        }
    }

    /**
     * Sent as the "fb_mobile_login" event.
     */
    public final void logFbLogin(Bundle params) {
        if (facebookLogger.enabled && facebookLogger.appEventsLogger != null) {
            facebookLogger.appEventsLogger.logEvent("fb_mobile_login", params);
        }
    }

    /**
     * Sent as Facebook's standard "fb_mobile_spent_credits" event, with the credits as its value.
     */
    public final void logFbSpentCredits(Bundle params, double credits) {
        logFbEventWithSumAndParams("fb_mobile_spent_credits", credits, params);
    }
}
