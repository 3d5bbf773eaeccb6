package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/**
 * Sends the user to the usage access settings, which app lock needs to see the app in front.
 */
public final class AppLockUsageHelper {
    private static volatile AppLockUsageHelper instance;

    public static AppLockUsageHelper getInstance() {
        if (instance == null) {
            synchronized (AppLockUsageHelper.class) {
                if (instance == null) {
                    instance = new AppLockUsageHelper();
                }
            }
        }
        return instance;
    }

    private AppLockUsageHelper() {
    }

    /**
     * The settings app is let through the lock once, so the user can grant access.
     */
    public static void openUsageAccessSettings(Activity activity) {
        AppLockPrefs.unlock("com.android.settings");
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
