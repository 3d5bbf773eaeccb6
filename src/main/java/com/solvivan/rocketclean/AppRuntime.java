/*
 * Holds process-wide state in static fields: the Application, a started flag, an app key, a config
 * JSON object and a channel string. init must run before getContext, getPrefs or anything built on
 * them, because getContext throws while no Application is stored. init also hooks SessionManager2
 * into activity lifecycle callbacks and, on first setup, wires RegionManager to the Application
 * and to SessionManager2's listener list.
 */
package com.solvivan.rocketclean;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

public final class AppRuntime {

    private static Application application;
    private static boolean started = false;

    public static void markStarted() {
        started = true;
    }

    private static JSONObject configJson;

    public static JSONObject getConfigJson() {
        return configJson;
    }

    public static SharedPreferences getPrefs() {
        return getContext().getSharedPreferences("AcbService", Context.MODE_PRIVATE);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isStarted() {
        return started;
    }

    public static Context getContext() {
        if (application == null) {
            // Fails fast instead of returning null, so callers never go on with a missing Context.
            throw new RuntimeException("Please call AcbService.initialize() before use any function.");
        }
        return application;
    }

    public static void init(Application app) {
        // Only the first call takes effect and later calls with any Application are ignored, so
        // the lifecycle callbacks are registered at most once.
        if (application == null) {
            application = app;
            SessionManager2 sessionManager = SessionManager2.getInstance();
            app.registerActivityLifecycleCallbacks(new SessionActivityCallbacks(sessionManager));
            RegionManager regionManager = RegionManager.getInstance();
            // RegionManager is set up only while its context is unset. It loads the saved country
            // code and adds a RegionSessionListener to SessionManager2's listeners, so it receives
            // that manager's listener calls.
            if (regionManager.context == null) {
                regionManager.context = app;
                regionManager.telephonyManager = (TelephonyManager) regionManager.context.getSystemService("phone");
                regionManager.countryCode = RegionManager.getSavedCountryCode();
                SessionManager2 listenerOwner = SessionManager2.getInstance();
                RegionSessionListener regionListener = new RegionSessionListener(regionManager);
                listenerOwner.listeners.add(regionListener);
            }
        }
    }

    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setConfigJson(JSONObject json) {
        configJson = json;
    }

    private static String channel;

    public static String getChannel() {
        return channel;
    }
}
