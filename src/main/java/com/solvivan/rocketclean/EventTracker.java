/*
 * Sends app events to two destinations. Every log method forwards to Analytics unconditionally.
 * Only after enableLogging sets the shared enabled flag does a method also build an EventBuilder
 * tagged with App_VersionName 1.7.0 and pass it to EventReporter. The varargs helpers all route to
 * logEventWithFlagAndParams, which reads params as alternating keys and values. Firebase logging
 * uses the same flag, while sessions start and end through Analytics only.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.Map;

public final class EventTracker
{
    /**
     * Static and never reset: once enableLogging runs, every later call in the process also
     * reports to EventReporter and Firebase.
     */
    private static boolean enabled;
    
    static {
        EventTracker.enabled = false;
    }
    
    public static void endSession() {
        Analytics.endSession();
    }
    
    public static void logFirebaseEvent(final String eventName) {
        if (EventTracker.enabled) {
            FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(eventName, new Bundle());
        }
    }
    
    public static void startSession() {
        Analytics.startSession();
    }
    
    /**
     * Same as logEventWithFlag with the versioned copy turned off.
     */
    public static void logEvent2(final String eventName) {
        logEventWithFlag(eventName, false);
    }
    
    public static void logEventWithParams(final String eventName, final Map<String, String> map) {
        Analytics.logEventWithParams(eventName, map);
        if (EventTracker.enabled) {
            final EventBuilder eventBuilder = new EventBuilder(eventName);
            eventBuilder.putParam("App_VersionName", "1.7.0");
            // Map entries are added after App_VersionName, so a map key named App_VersionName
            // reaches putParam second.
            final Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, String> entry = iterator.next();
                eventBuilder.putParam(entry.getKey(), entry.getValue());
            }
            EventReporter.getInstance().report(eventBuilder);
        }
    }
    
    public static void logEventWithFlag(final String eventName, final boolean alsoLogVersioned) {
        Analytics.logEvent(eventName);
        if (EventTracker.enabled) {
            final EventBuilder eventBuilder = new EventBuilder(eventName);
            eventBuilder.putParam("App_VersionName", "1.7.0");
            EventReporter.getInstance().report(eventBuilder);
            if (alsoLogVersioned) {
                // The extra event is named with a version suffix, for example "Scan" becomes
                // "Scan_1.7.0", and carries no params.
                EventReporter.getInstance().report(new EventBuilder(eventName + "_" + "1.7.0"));
            }
        }
    }
    
    public static void logEventWithFlagAndParams(final String eventName, final boolean alsoLogVersioned, final String... params) {
        Analytics.logEvent(eventName, params);
        if (EventTracker.enabled) {
            final EventBuilder eventBuilder = new EventBuilder(eventName);
            eventBuilder.putParam("App_VersionName", "1.7.0");
            if (params != null) {
                // Integer division drops an unpaired last element. For example, five params give n
                // = 2, so pairs (0,1) and (2,3) are sent and index 4 is ignored; a single param
                // sends nothing.
                final int n = params.length / 2;
                for (int i = 0; i < n; ++i) {
                    eventBuilder.putParam(params[2 * i], params[2 * i + 1]);
                }
            }
            EventReporter.getInstance().report(eventBuilder);
            if (alsoLogVersioned) {
                EventReporter.getInstance().report(new EventBuilder(eventName + "_" + "1.7.0"));
            }
        }
    }
    
    public static void logEventWithParamArray(final String eventName, final String... params) {
        logEventWithFlagAndParams(eventName, false, params);
    }

    /**
     * Same as logEventWithParamArray: params are key/value pairs, and none may be given.
     */
    public static void logEvent(final String eventName, final String... params) {
        logEventWithFlagAndParams(eventName, false, params);
    }

    /**
     * Overload of the Map version; a call with string varargs selects this one, which behaves
     * exactly like logEvent.
     */
    public static void logEventWithParams(final String eventName, final String... params) {
        logEventWithFlagAndParams(eventName, false, params);
    }

    /**
     * Enables reporting to Firebase and the event reporter.
     */
    public static void enableLogging() {
        enabled = true;
    }
}
