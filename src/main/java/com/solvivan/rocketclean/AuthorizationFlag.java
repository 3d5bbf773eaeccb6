package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Organizer flags kept in the "optimizer_notification_organizer" store: whether the user
 * activated the organizer (authorized), and whether the detail screen owes a setup guide
 * (pending) because it was left before access was confirmed.
 */
public final class AuthorizationFlag {
    private static final String PREF_FILE = "optimizer_notification_organizer";
    private static final String PREF_KEY_AUTHORIZED = "PREF_KEY_ORGANIZER_AUTHORIZED";
    private static final String PREF_KEY_PENDING = "PREF_KEY_ORGANIZER_GUIDE_PENDING";
    private static final String PREF_KEY_WHITELIST = "PREF_KEY_ORGANIZER_WHITELIST";

    private AuthorizationFlag() {
    }

    private static PreferenceStore2 store() {
        return PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
    }

    public static boolean isAuthorized() {
        return store().getBoolean(PREF_KEY_AUTHORIZED, false);
    }

    public static void setAuthorized(boolean authorized) {
        store().putBoolean(PREF_KEY_AUTHORIZED, authorized);
    }

    public static boolean isPending() {
        return store().getBoolean(PREF_KEY_PENDING, false);
    }

    public static void setPending(boolean pending) {
        store().putBoolean(PREF_KEY_PENDING, pending);
    }

    /**
     * Drops the owed setup guide.
     */
    public static void reset() {
        setPending(false);
    }

    /**
     * Packages the user excluded from organizing; their notifications stay in the status bar.
     */
    public static synchronized List<String> getWhitelist() {
        String joined = store().getString(PREF_KEY_WHITELIST, "");
        List<String> packages = new ArrayList<>();
        if (!TextUtils.isEmpty(joined)) {
            packages.addAll(Arrays.asList(joined.split(",")));
        }
        return packages;
    }

    /**
     * Installed apps with a launcher entry, other than this one, whose notifications the organizer
     * takes; with excludeWhitelist, the packages the user excluded are left out.
     */
    public static List<String> getAuthorized(boolean excludeWhitelist) {
        Context context = AppContext.getContext();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> whitelist = excludeWhitelist ? getWhitelist() : new ArrayList<String>();
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(context.getPackageName()) && !whitelist.contains(packageName)
                    && !packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages;
    }

    public static synchronized void addToWhitelist(String packageName) {
        List<String> packages = getWhitelist();
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            store().putString(PREF_KEY_WHITELIST, TextUtils.join(",", packages));
        }
    }

    public static synchronized void removeFromWhitelist(String packageName) {
        List<String> packages = getWhitelist();
        if (packages.remove(packageName)) {
            store().putString(PREF_KEY_WHITELIST, TextUtils.join(",", packages));
        }
    }
}
