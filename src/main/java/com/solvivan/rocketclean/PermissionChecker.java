package com.solvivan.rocketclean;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions and usage access. Usage access lets app lock see which app is in front; on
 * devices without its settings screen it is treated as granted.
 */
public final class PermissionChecker {
    private static final String FILE_NAME = "optimizer_permission";

    /**
     * After sending the user to grant usage access, the app lock does not ask for the password
     * again for this long, so coming back from the settings screen is not interrupted.
     */
    private static final long REQUEST_ACTIVE_MILLIS = 5 * 60 * 1000L;

    private PermissionChecker() {
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True from Lollipop on when the system has a usage access settings screen.
     */
    public static boolean isUsageAccessSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Context context = AppContext.getContext();
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean hasUsageAccess() {
        if (!isUsageAccessSupported()) {
            return true;
        }
        Context context = AppContext.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean needsUsageAccess() {
        return !hasUsageAccess();
    }

    /**
     * True shortly after the user was sent to grant usage access.
     */
    public static boolean isActive() {
        long requestTime = AppLockPrefs.getUsageAccessRequestTime();
        return requestTime > 0 && System.currentTimeMillis() - requestTime < REQUEST_ACTIVE_MILLIS;
    }

    /**
     * Remembers that the permission prompt under this key was shown once, so a later denial can
     * be told apart from a first request.
     */
    public static void markPermissionRequested(int key) {
        PreferenceStore2.getInstance(AppContext.getContext(), FILE_NAME).putBoolean("PREF_KEY_PERMISSION_REQUESTED_" + key, true);
    }

    public static boolean isPermissionRequested(int key) {
        return PreferenceStore2.getInstance(AppContext.getContext(), FILE_NAME).getBoolean("PREF_KEY_PERMISSION_REQUESTED_" + key, false);
    }
}
