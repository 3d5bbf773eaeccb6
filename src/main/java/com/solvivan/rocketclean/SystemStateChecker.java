package com.solvivan.rocketclean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The system grants app lock and clean need: usage access (the "authorization" of locked apps)
 * and storage.
 */
public final class SystemStateChecker {

    private SystemStateChecker() {
    }

    /**
     * Usage access is still missing, so locked apps are not protected.
     */
    public static boolean needsAuthorization() {
        return PermissionChecker.needsUsageAccess();
    }

    public static boolean isRestricted() {
        return PermissionChecker.needsUsageAccess();
    }

    /**
     * The device has a usage access settings screen to send the user to.
     */
    public static boolean hasUsageStatsAccess() {
        return PermissionChecker.isUsageAccessSupported();
    }

    public static void requestAuthorization(Activity activity) {
        AppLockUsageHelper.openUsageAccessSettings(activity);
    }

    /**
     * Storage access, which the junk scan needs before it starts.
     */
    public static boolean isFirstPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
