package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Static access to Autopilot topic values (see AutopilotConfig), read as topic id, key and default.
 */
public final class RemoteConfig {
    /**
     * Application context for the Autopilot preference files.
     */
    @SuppressLint("StaticFieldLeak")
    public static final Context defaultConfig = AppContext.getContext();

    /**
     * Where FirebaseEventLogger sends the ad events; null (the default) keeps them from Firebase.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    private RemoteConfig() {
    }

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return AutopilotConfig.getBoolean(topicId, key, defaultValue);
    }

    public static String getString(String topicId, String key, String defaultValue) {
        return AutopilotConfig.getString(topicId, key, defaultValue);
    }
}
