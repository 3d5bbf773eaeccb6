package com.solvivan.rocketclean;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App lock helpers around the user's Google account (used to reset a forgotten password) and the
 * apps the guide suggests locking. Suggestions come from config
 * Application.Modules.AppLock.SuggestLock.AppList, a list of {PackageName, DescriptionType}.
 */
public final class AccountHelper {
    private static final String[] SUGGEST_LIST_PATH = {"Application", "Modules", "AppLock", "SuggestLock", "AppList"};
    private static final String[] SUGGEST_LIMIT_PATH = {"Application", "Modules", "AppLock", "SuggestLock", "MaxCount"};

    private static volatile List<ApplicationInfo> installedApps;

    private AccountHelper() {
    }

    /**
     * Reads the launchable apps once, so later screens find the list ready.
     */
    public static void init() {
        installedApps = queryInstalledApps(AppContext.getContext());
    }

    /**
     * The first Google account on the device, or null when there is none or it cannot be read.
     */
    public static Account getGoogleAccount() {
        try {
            Account[] accounts = AccountManager.get(AppContext.getContext()).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Installed apps that have a launcher entry. The list is read again on each call and cached.
     */
    public static List<ApplicationInfo> getInstalledApps() {
        installedApps = queryInstalledApps(AppContext.getContext());
        return new ArrayList<>(installedApps);
    }

    public static Map<String, ApplicationInfo> getAppInfoMap() {
        List<ApplicationInfo> apps = getInstalledApps();
        Map<String, ApplicationInfo> map = new HashMap<>();
        for (ApplicationInfo info : apps) {
            map.put(info.packageName, info);
        }
        return map;
    }

    /**
     * Configured suggestions in their order; entries that are not maps are skipped.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> getSuggestLockConfigs() {
        List<Map<String, String>> configs = new ArrayList<>();
        List<?> list = ConfigReader.getList(SUGGEST_LIST_PATH);
        if (list == null) {
            return configs;
        }
        for (Object item : list) {
            if (item instanceof Map) {
                Map<String, String> entry = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
                    entry.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
                configs.add(entry);
            }
        }
        return configs;
    }

    /**
     * Packages of the configured suggestions that are installed and not locked yet, in config
     * order.
     */
    public static List<String> getRecommendPackages() {
        Map<String, ApplicationInfo> installed = getAppInfoMap();
        Map<String, Long> locked = AppLockPrefs.getLockedApps();
        List<String> packages = new ArrayList<>();
        for (Map<String, String> config : getSuggestLockConfigs()) {
            String packageName = config.get("PackageName");
            if (packageName != null && installed.containsKey(packageName) && !locked.containsKey(packageName)
                    && !packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages;
    }

    /**
     * How many configured suggestions the guide preselects at most.
     */
    public static int getSuggestLockLimit() {
        return ConfigReader.getInt(6, SUGGEST_LIMIT_PATH);
    }

    private static List<ApplicationInfo> queryInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                apps.add(info);
            }
        }
        return Collections.unmodifiableList(apps);
    }
}
