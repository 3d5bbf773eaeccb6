/*
 * Reads this app's own package details from the PackageManager and turns each lookup failure into
 * a fallback: an empty name, -1 for the code, or an empty string for the meta-data version.
 * getVersionName and getVersionCode share the getPackageInfo lookup.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersionInfo {
    public static String getVersionName(Context context) {
        String versionName = "";
        if (context != null) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo != null) {
                String name = packageInfo.versionName;
                if (name != null) {
                    versionName = name;
                }
            }
        }
        
        return versionName;
    }
    
    /**
     * Returns null when there is no PackageManager or the lookup throws, so callers need only a
     * null check.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                return packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
                // ignored
            }
        }
        
        return null;
    }
    
    public static int getVersionCode(Context context) {
        // -1 stays when the context is null or the lookup fails.
        int versionCode = -1;
        if (context != null) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        
        return versionCode;
    }
    
    public static String getAutopilotVersion(Context context) {
        String version;
        try {
            // If the app has no meta-data bundle, metaData is null and the chained call throws a
            // NullPointerException, which is caught here and gives ""; a bundle without this key
            // makes getString return null.
            version = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("net.vallara.autopilot.version");
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            ex.printStackTrace();
            version = "";
        }
        
        return version;
    }
}
