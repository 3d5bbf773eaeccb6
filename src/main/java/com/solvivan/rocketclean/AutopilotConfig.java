package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Entry point of the autopilot remote config for app code: topic variation values with a
 * default, user properties for audience targeting, and the activity tracker that drives the
 * autopilot sessions. Values come from RemoteConfigCache; a topic or variation it does not know
 * gives the default.
 */
public final class AutopilotConfig {
    /**
     * Application context, set once per process by the Application; non-null also means the
     * autopilot set-up of this process has run.
     */
    public static Context context;

    private AutopilotConfig() {
    }

    /**
     * Raw value of a topic variation, or null when there is none.
     */
    static String getValue(String topicId, String variationName) {
        if (context == null) {
            return null;
        }
        try {
            return RemoteConfigCache.InstanceHolder.getInstance().getVariationString(topicId, variationName);
        } catch (RuntimeException e) {
            AutopilotLogger.logError(context, "getValue err, topicID:" + topicId + " variationName:" + variationName + " msg:" + e);
            return null;
        }
    }

    /**
     * "true"/"false" (any case) count; anything else gives the default.
     */
    public static boolean getBoolean(String topicId, String variationName, boolean defaultValue) {
        String value = getValue(topicId, variationName);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static String getString(String topicId, String variationName, String defaultValue) {
        String value = getValue(topicId, variationName);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Same as getString; the topic's text variations are read the same way.
     */
    public static String getTopicString(String topicId, String variationName, String defaultValue) {
        return getString(topicId, variationName, defaultValue);
    }

    /**
     * 0 when the variation is missing or not a number.
     */
    public static double getDouble(String topicId, String variationName) {
        String value = getValue(topicId, variationName);
        if (value != null) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0d;
    }

    /**
     * Like getDouble, with defaultValue when the variation is missing or not a number.
     */
    public static double getDouble(String topicId, String variationName, double defaultValue) {
        String value = getValue(topicId, variationName);
        if (value != null) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    /**
     * Stores a numeric audience property (e.g. "user_level") with the ones already kept; the
     * experiment filter matches remote cases against them.
     */
    public static void setUserProperty(String name, double value) {
        if (context == null) {
            return;
        }
        JsonMap properties = AutoPilotPrefs.getAudienceProperty(context);
        properties.put(name, value);
        AutoPilotPrefs.setAudienceProperty(context, properties);
    }

    /**
     * Feeds activity starts and stops to the autopilot SessionManager, which opens a session with
     * the first started activity and closes it when the last one stops.
     */
    public static final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            SessionManager sessionManager = SessionManager.getInstance();
            if (sessionManager.context == null) {
                sessionManager.context = activity.getApplicationContext();
            }
            sessionManager.onActivityStart2();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            SessionManager.getInstance().onActivityStop2();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
