package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * When an unlocked app is covered again: at once when it is left (mode 0), not before the screen
 * goes off (1), or not before the app is closed (2). Also the apps never covered, and the app
 * covered last so one launch is covered once.
 */
public final class RelockPolicy {
    public static final int MODE_ON_LEAVE = 0;
    public static final int MODE_SCREEN_OFF = 1;
    public static final int MODE_APP_CLOSE = 2;

    private static final String KEY_MODE = "PREF_KEY_RELOCK_MODE";
    static final String KEY_SCREEN_OFF_PACKAGES = "PREF_KEY_DO_NOT_LOCK_BEFORE_SCREEN_OFF_PACKAGE_NAMES";
    static final String KEY_APP_CLOSE_PACKAGE = "PREF_KEY_DO_NOT_LOCK_BEFORE_APP_CLOSE_PACKAGE_NAME";

    private static volatile RelockPolicy instance;

    public final PreferenceStore2 prefs;
    /**
     * The relock mode, read from the store when the policy is created.
     */
    public int screenOffMode;
    /**
     * How many launches of an app left unlocked until screen off show the reminder toast.
     */
    public final int screenOffThreshold = 3;
    /**
     * The app covered last; the check after covering skips it once.
     */
    public String lastLockedPackage = "";
    /**
     * Never covered: this app and the home screens.
     */
    public final Set<String> skipPackages = new HashSet<>();
    /**
     * Left uncovered for users without ads, from config Application.Modules.AppLock.ExcludedPackages.
     */
    public final Set<String> excludedPackages = new HashSet<>();

    public static RelockPolicy getInstance() {
        if (instance == null) {
            synchronized (RelockPolicy.class) {
                if (instance == null) {
                    instance = new RelockPolicy(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private RelockPolicy(Context context) {
        prefs = PreferenceStore2.open(context, "optimizer_app_lock_relock");
        screenOffMode = prefs.getInt(KEY_MODE, MODE_ON_LEAVE);
        skipPackages.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            if (info.activityInfo != null) {
                skipPackages.add(info.activityInfo.packageName);
            }
        }
        List<?> excluded = ConfigReader.getList("Application", "Modules", "AppLock", "ExcludedPackages");
        if (excluded != null) {
            for (Object packageName : excluded) {
                excludedPackages.add(String.valueOf(packageName));
            }
        }
    }

    public void setMode(int mode) {
        screenOffMode = mode;
        prefs.putInt(KEY_MODE, mode);
    }

    /**
     * The colour of the lock screen that covers the app.
     */
    public int getLockedMode(String packageName) {
        return ThemeColors.getPrimaryColor();
    }

    public void markLocked(String packageName) {
        lastLockedPackage = packageName;
    }

    /**
     * The user chose to leave the app unlocked until the screen goes off.
     */
    public void notifyAppLocked(String packageName) {
        String packages = prefs.getString(KEY_SCREEN_OFF_PACKAGES, "");
        if (!("," + packages + ",").contains("," + packageName + ",")) {
            prefs.putString(KEY_SCREEN_OFF_PACKAGES, TextUtils.isEmpty(packages) ? packageName : packages + "," + packageName);
        }
    }

    /**
     * The app stays unlocked while it is in front (mode 2).
     */
    public void notifyAppUnlocked(String packageName) {
        if (screenOffMode == MODE_APP_CLOSE) {
            prefs.putString(KEY_APP_CLOSE_PACKAGE, packageName);
        }
    }

    /**
     * Whether the app in front may stay uncovered under the relock mode.
     */
    public boolean isExempt(String packageName) {
        switch (screenOffMode) {
            case MODE_SCREEN_OFF:
                return ("," + prefs.getString(KEY_SCREEN_OFF_PACKAGES, "") + ",").contains("," + packageName + ",");
            case MODE_APP_CLOSE:
                if (TextUtils.equals(prefs.getString(KEY_APP_CLOSE_PACKAGE, ""), packageName)) {
                    return true;
                }
                prefs.putString(KEY_APP_CLOSE_PACKAGE, "");
                return false;
            default:
                return false;
        }
    }

    /**
     * Screen off ends the allowances of mode 1.
     */
    public void onScreenOff() {
        prefs.remove(KEY_SCREEN_OFF_PACKAGES);
    }
}
