/*
 * Stores the app boost folder in the "optimizer_app_boost" preferences: the package list as one
 * comma-joined string, plus a launch count and a record time per package under keys made of a
 * prefix and the package name. saveRecordedApps and removeApps keep those per-package keys in step
 * with the list, and recordLaunch raises the count. refreshToggle reads the toggle flag and either
 * cancels the toggle notification or posts it again with the names from
 * ShortcutUtils.getBoostApps; the folder methods do not call it, so the notification text changes
 * only when refreshToggle runs.
 */
package com.solvivan.rocketclean;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app boost folder's store: the recorded apps with their launch counts and record times, and
 * the toggle, a notification that lists the folder's apps.
 */
public final class BoostManager {
    public static final int DEFAULT_STATE = 0;

    private static final String PREF_FILE = "optimizer_app_boost";
    private static final String PREF_KEY_RECORDED_APPS = "PREF_KEY_RECORDED_APPS";
    private static final String PREF_KEY_TOGGLE_ENABLED = "PREF_KEY_TOGGLE_ENABLED";
    private static final String PREF_KEY_TOGGLE_STATE = "PREF_KEY_TOGGLE_STATE";
    /**
     * Both prefixes get the package name appended, e.g. "PREF_KEY_LAUNCH_COUNT_" plus
     * "com.example.app".
     */
    private static final String PREF_KEY_LAUNCH_COUNT = "PREF_KEY_LAUNCH_COUNT_";
    private static final String PREF_KEY_RECORD_TIME = "PREF_KEY_RECORD_TIME_";
    /**
     * One fixed ID, so notify replaces the earlier toggle notification and cancel removes it.
     */
    private static final int TOGGLE_NOTIFICATION_ID = 0x41420;

    private BoostManager() {
    }

    private static PreferenceStore2 prefs() {
        return PreferenceStore2.getInstance(AppContext.getContext(), PREF_FILE);
    }

    public static boolean isToggleEnabled() {
        return prefs().getBoolean(PREF_KEY_TOGGLE_ENABLED, false);
    }

    /**
     * Turning the toggle on posts its notification; turning it off removes it.
     */
    public static void setToggleEnabled(boolean enabled) {
        prefs().putBoolean(PREF_KEY_TOGGLE_ENABLED, enabled);
        refreshToggle();
    }

    public static void setState(int state) {
        prefs().putInt(PREF_KEY_TOGGLE_STATE, state);
    }

    /**
     * Posts the toggle notification again with the folder's current apps, or removes it when the
     * toggle is off.
     */
    public static void refreshToggle() {
        Context context = AppContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!isToggleEnabled()) {
            manager.cancel(TOGGLE_NOTIFICATION_ID);
            return;
        }
        List<String> names = new ArrayList<>();
        for (AppItem item : ShortcutUtils.getBoostApps()) {
            names.add(item.appName);
        }
        // Ongoing, so the notification stays in the shade until refreshToggle cancels it.
        manager.notify(TOGGLE_NOTIFICATION_ID, NotificationBuilders.create(context, PREF_FILE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.c4))
                .setContentText(TextUtils.join(", ", names))
                .setOngoing(true)
                .build());
    }

    public static List<String> getRecordedApps() {
        String saved = prefs().getString(PREF_KEY_RECORDED_APPS, "");
        List<String> apps = new ArrayList<>();
        // Guarded because "".split(",") yields one empty element; the returned list is a new
        // ArrayList the caller may change.
        if (!saved.isEmpty()) {
            apps.addAll(Arrays.asList(saved.split(",")));
        }
        return apps;
    }

    /**
     * Replaces the folder with packages. A package new to the folder starts with no launches and
     * the current time.
     */
    public static void saveRecordedApps(List<String> packages) {
        PreferenceStore2 prefs = prefs();
        for (String pkg : packages) {
            // A record time of 0 marks a package not seen before, so a package already present
            // keeps its count and time; saving [a, b] when only a was present resets b alone.
            if (prefs.getLong(PREF_KEY_RECORD_TIME + pkg, 0) == 0) {
                prefs.putInt(PREF_KEY_LAUNCH_COUNT + pkg, 0);
                prefs.putLong(PREF_KEY_RECORD_TIME + pkg, System.currentTimeMillis());
            }
        }
        // A package left out of packages here keeps its count and time keys; only removeApps
        // clears them.
        prefs.putString(PREF_KEY_RECORDED_APPS, TextUtils.join(",", packages));
    }

    public static void addApp(String packageName) {
        List<String> apps = getRecordedApps();
        if (!apps.contains(packageName)) {
            apps.add(packageName);
            saveRecordedApps(apps);
        }
    }

    public static void removeApps(List<String> packages) {
        List<String> apps = getRecordedApps();
        // removeAll drops every occurrence of each given package from the list.
        apps.removeAll(packages);
        PreferenceStore2 prefs = prefs();
        for (String pkg : packages) {
            prefs.remove(PREF_KEY_LAUNCH_COUNT + pkg);
            prefs.remove(PREF_KEY_RECORD_TIME + pkg);
        }
        prefs.putString(PREF_KEY_RECORDED_APPS, TextUtils.join(",", apps));
    }

    public static void recordLaunch(String packageName) {
        // The count starts from 0 for a package never recorded, so the first launch stores 1; this
        // works for packages outside the folder too.
        prefs().putInt(PREF_KEY_LAUNCH_COUNT + packageName, getLaunchCount(packageName) + 1);
    }

    public static int getLaunchCount(String packageName) {
        return prefs().getInt(PREF_KEY_LAUNCH_COUNT + packageName, 0);
    }

    public static long getRecordTime(String packageName) {
        return prefs().getLong(PREF_KEY_RECORD_TIME + packageName, 0);
    }
}
