package com.solvivan.rocketclean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for the app-lock ad slot: which ad format the lock screen uses, and which apps could be
 * locked.
 */
public final class AdSwitchUtils {

    /**
     * True: the lock screen shows the express ad (AppLockerExpress); false: the native one
     * (AppLockerNative). Config Application.AdSwitch.AppLockerExpress, default false.
     */
    public static boolean isAppLockerSwitchOn() {
        return ConfigReader.getBoolean(false, "Application", "AdSwitch", "AppLockerExpress");
    }

    /**
     * Installed apps that have a launcher entry, this app excluded, one entry per package.
     */
    public static List<ApplicationInfo> getInstalledApps() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        String self = AppContext.getContext().getPackageName();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        Set<String> seen = new HashSet<String>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (!self.equals(app.packageName) && seen.add(app.packageName)) {
                apps.add(app);
            }
        }
        return apps;
    }

    private AdSwitchUtils() {
    }
}
