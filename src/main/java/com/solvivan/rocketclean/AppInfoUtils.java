/*
 * Reads the running app's own version data from PackageManager. getVersionCode works from any
 * Context passed in. getVersionName takes its Context from AppRuntime, so AppRuntime.init must
 * have run first. Both catch a missing package and return a fallback value instead of throwing.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfoUtils {
    public static int getVersionCode(final Context context) {
        // Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
        int versionCode = 0;

        try {
            PackageManager packageManager =
                    context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName() {
        Context context = AppRuntime.getContext();
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;

            // An empty version name becomes null, so callers only need to test for null.
            if (versionName == null || versionName.length() <= 0) {
                versionName = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
