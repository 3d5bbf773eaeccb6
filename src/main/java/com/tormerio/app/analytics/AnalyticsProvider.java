/*
 * Serves analytics requests through ContentProvider.call. Callers pass a METHOD_* name and a
 * Bundle of EXTRA_* values, and each branch forwards to the AnalyticsManager created in onCreate,
 * to FlurryAgent, or to the Facebook event logger. Flurry events are sent with UserType,
 * UserSegment and 3rdChannel parameters plus the caller's values, capped at ten. Events Flurry
 * does not record are queued in the FlurryEventCache. The URI-based overrides only return null or
 * 0.
 */
package com.tormerio.app.analytics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.solvivan.rocketclean.ProcessUtils;
import com.tormerio.commons.analytics.publisher.FacebookEventLogger;
import com.tormerio.commons.analytics.publisher.FlurryEventCache;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.AppContext;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsProvider extends ContentProvider {
    private static final String METHOD_START = "METHOD_START";
    private static final String METHOD_STOP = "METHOD_STOP";
    private static final String METHOD_LOG_EVENT = "METHOD_LOG_EVENT";
    private static final String METHOD_START_FLURRY = "METHOD_START_FLURRY";
    private static final String METHOD_STOP_FLURRY = "METHOD_STOP_FLURRY";
    private static final String METHOD_LOG_FB_IAP_USD_PURCHASE_EVENT = "METHOD_LOG_FB_IAP_USD_PURCHASE_EVENT";
    private static final String METHOD_LOG_FB_EVENT = "METHOD_LOG_FB_EVENT";
    private static final String METHOD_LOG_FB_LOGIN_EVENT = "METHOD_LOG_FB_LOGIN_EVENT";
    private static final String METHOD_LOG_FB_SPENT_CREDITS_EVENT = "METHOD_LOG_FB_SPENT_CREDITS_EVENT";
    private static final String METHOD_LOG_APPFLYER_EVENT = "METHOD_LOG_APPFLYER_EVENT";
    private static final String EXTRA_PRODUCT_IDENTIFIER = "EXTRA_PRODUCT_IDENTIFIER";
    private static final String EXTRA_PURCHASE_AMOUNT = "EXTRA_PURCHASE_AMOUNT";
    private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    private static final String EXTRA_EVENT_VALUE = "EXTRA_EVENT_VALUE";
    private static final String EXTRA_EVENT_NAME = "EXTRA_EVENT_NAME";
    private static final String EXTRA_VALUE_TO_SUM = "EXTRA_VALUE_TO_SUM";
    private static final String EXTRA_CREDITS = "EXTRA_CREDITS";
    /**
     * Created in onCreate and read by every call() branch, so call() relies on onCreate having run
     * first.
     */
    private AnalyticsManager analyticsManager;

    @Override
    public boolean onCreate() {
        analyticsManager = new AnalyticsManager(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_START.equals(method)) {
            analyticsManager.start(getContext());
        } else if (METHOD_STOP.equals(method)) {
            analyticsManager.stop();
        } else if (METHOD_START_FLURRY.equals(method)) {
            analyticsManager.startFlurry(getContext());
        } else if (METHOD_STOP_FLURRY.equals(method)) {
            analyticsManager.stopFlurry();
        } else if (METHOD_LOG_EVENT.equals(method)) {
            // The logging branches read extras without a null check; the start and stop branches
            // never touch it.
            String eventID = extras.getString(EXTRA_EVENT_ID);
            Map eventValue = (Map) extras.getSerializable(EXTRA_EVENT_VALUE);
            Map params = new HashMap<>();
            // UserType, UserSegment and 3rdChannel take three of the ten slots before
            // EventParamsHelper.addExtraParams adds anything of its own.
            if (ProcessUtils.isFirstRun()) {
                params.put("UserType", "NewUser");
            } else {
                params.put("UserType", "OldUser");
            }
            params.put("UserSegment", ConfigReader.getString("NormalUser", new String[]{"SegmentName"}));
            params.put("3rdChannel",
                    ConfigReader.getString("GP", new String[]{"libCommons", "Market", "3rdChannel"}));
            EventParamsHelper.addExtraParams(params, eventValue);
            // Flurry takes at most 10 parameters per event
            if (eventValue != null && eventValue.size() > 0) {
                // For example, if params holds 4 entries at this point, remaining is 6, and only
                // the first 6 entries of eventValue in iteration order are copied. If params
                // already holds 10 or more entries, nothing is copied.
                int remaining = 10 - params.size();
                Iterator iterator = eventValue.entrySet().iterator();
                for (; iterator.hasNext() && remaining > 0; remaining--) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    params.put(entry.getKey(), entry.getValue());
                }
                // Leftover entries throw only when AppContext.debug is set; otherwise they are
                // dropped without notice.
                if (iterator.hasNext() && AppContext.debug) {
                    throw new AssertionError("Flurry Event params >10");
                }
            }
            FlurryEventCache flurryCache = analyticsManager.flurryCache;
            // Events Flurry did not record are cached for a later retry
            if (eventID != null && (!FlurryAgent.isSessionActive()
                    || FlurryEventRecordStatus.kFlurryEventRecorded != FlurryAgent.logEvent(eventID, params))) {
                // The add runs on the cache's handler, so call() returns without waiting for it.
                flurryCache.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flurryCache.addPendingEvent(eventID, params);
                    }
                });
            }
        } else if (METHOD_LOG_APPFLYER_EVENT.equals(method)) {
            String eventID = extras.getString(EXTRA_EVENT_ID);
            Map eventValue = (Map) extras.getSerializable(EXTRA_EVENT_VALUE);
            AnalyticsManager.logAppsFlyerEvent(eventID, eventValue);
        } else if (METHOD_LOG_FB_EVENT.equals(method)) {
            String eventName = extras.getString(EXTRA_EVENT_NAME);

            // The branch is chosen by which keys are present, not by their values, so a present
            // but null EXTRA_EVENT_VALUE still reaches a params overload.
            if (extras.containsKey(EXTRA_EVENT_VALUE) && extras.containsKey(EXTRA_VALUE_TO_SUM)) {
                analyticsManager.logFbEventWithSumAndParams(eventName, extras.getDouble(EXTRA_VALUE_TO_SUM), extras.getBundle(EXTRA_EVENT_VALUE));

            } else if (extras.containsKey(EXTRA_EVENT_VALUE)) {
                Bundle eventValue = extras.getBundle(EXTRA_EVENT_VALUE);
                FacebookEventLogger facebookLogger = analyticsManager.facebookLogger;
                // When the logger is disabled or has no appEventsLogger, the event is skipped
                // without notice.
                if (facebookLogger.enabled && facebookLogger.appEventsLogger != null) {
                    facebookLogger.appEventsLogger.logEvent(eventName, eventValue);
                }

            } else if (extras.containsKey(EXTRA_VALUE_TO_SUM)) {
                analyticsManager.logFbEventWithSum(eventName, extras.getDouble(EXTRA_VALUE_TO_SUM));
            } else {
                analyticsManager.logFbEvent(eventName);
            }
        } else if (METHOD_LOG_FB_IAP_USD_PURCHASE_EVENT.equals(method)) {
            String productIdentifier = extras.getString(EXTRA_PRODUCT_IDENTIFIER);
            // The amount must arrive as a serialized BigDecimal; the currency is always USD.
            BigDecimal purchaseAmount = (BigDecimal) extras.getSerializable(EXTRA_PURCHASE_AMOUNT);
            FacebookEventLogger facebookLogger = analyticsManager.facebookLogger;
            if (facebookLogger.enabled && facebookLogger.appEventsLogger != null) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_content_id", productIdentifier);
                facebookLogger.appEventsLogger.logPurchase(purchaseAmount, Currency.getInstance("USD"), parameters);
                // The live logger and recordPurchase receive the same amount, currency and
                // parameters, and neither runs when logging is disabled.
                FacebookEventLogger.recordPurchase(purchaseAmount, Currency.getInstance("USD"), parameters);
            }
        } else if (METHOD_LOG_FB_LOGIN_EVENT.equals(method)) {
            Bundle parameters = extras.getBundle(EXTRA_EVENT_VALUE);
            analyticsManager.logFbLogin(parameters);
        } else if (METHOD_LOG_FB_SPENT_CREDITS_EVENT.equals(method)) {
            Bundle parameters = extras.getBundle(EXTRA_EVENT_VALUE);
            // getDouble yields 0.0 when EXTRA_CREDITS is absent.
            double value = extras.getDouble(EXTRA_CREDITS);
            analyticsManager.logFbSpentCredits(parameters, value);
        }
        // Every method, including unrecognised names, gets an empty Bundle, so callers receive no
        // result data.
        return new Bundle();
    }

    @Override
    public String getType(Uri uri) {
        // No data is exposed through URIs; these overrides answer null or 0.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
