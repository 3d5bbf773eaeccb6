/*
 * Stores security scan state in one preference file that every method here shares. The ignore list
 * and the threat list are kept as comma-joined package names, and counters, flags and timestamps
 * each have their own key. Threat lookups combine both lists with the package manager and drop
 * ignored or uninstalled apps when reading, without rewriting what is stored. File-based risks are
 * not stored here but read from the SecurityScanManager singleton. Every method is static and
 * reopens the store through prefs, so this class caches nothing between calls.
 */
package com.solvivan.rocketclean;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Security state kept between scans: the ignore list, the threat packages of the last app scan,
 * issue counts and the resolve history. Package lists are stored comma separated.
 */
public final class IgnoreListManager {
    /**
     * Name of the preference file that holds every key below; pointing it elsewhere makes every
     * getter return its default.
     */
    private static final String FILE_NAME = "optimizer_security";

    /**
     * These are the stored names inside that file, so renaming a key makes its earlier value read
     * back as the default.
     */
    private static final String KEY_IGNORE_LIST = "PREF_KEY_SECURITY_IGNORE_LIST";
    private static final String KEY_THREAT_PACKAGES = "PREF_KEY_THREAT_PACKAGES";
    private static final String KEY_ISSUE_COUNT = "PREF_KEY_ISSUE_COUNT";
    private static final String KEY_CHARGING_ISSUE_COUNT = "PREF_KEY_CHARGING_ISSUE_COUNT";
    private static final String KEY_BROWSING_HISTORY_COUNT = "PREF_KEY_BROWSING_HISTORY_COUNT";
    private static final String KEY_PRIVACY_ISSUE_COUNT = "PREF_KEY_PRIVACY_ISSUE_COUNT";
    private static final String KEY_SYSTEM_ISSUE_COUNT = "PREF_KEY_SYSTEM_ISSUE_COUNT";
    private static final String KEY_INITIAL_VIRUS_COUNT = "PREF_KEY_INITIAL_VIRUS_COUNT";
    private static final String KEY_INITIAL_PRIVACY_COUNT = "PREF_KEY_INITIAL_PRIVACY_COUNT";
    private static final String KEY_INITIAL_SYSTEM_COUNT = "PREF_KEY_INITIAL_SYSTEM_COUNT";
    private static final String KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    private static final String KEY_LAST_SCAN_VERSION = "PREF_KEY_LAST_SCAN_VERSION";
    private static final String KEY_HAS_SCANNED = "PREF_KEY_HAS_SCANNED_APPS";
    private static final String KEY_SCANNED_APP_COUNT = "PREF_KEY_SCANNED_APP_COUNT";
    private static final String KEY_REAL_TIME_PROTECTION = "PREF_KEY_REAL_TIME_PROTECTION";
    private static final String KEY_APP_LOCK_RECOMMEND_IGNORED = "PREF_KEY_APP_LOCK_RECOMMEND_IGNORED";
    private static final String KEY_LAST_RESOLVE_TIME = "PREF_KEY_LAST_RESOLVE_TIME";
    private static final String KEY_RESOLVE_COUNT = "PREF_KEY_RESOLVE_COUNT";
    private static final String KEY_RESOLVE_BUTTON_FLASHED = "PREF_KEY_RESOLVE_BUTTON_FLASHED";
    private static final String KEY_RESOLVE_ALL_CLICKED = "PREF_KEY_RESOLVE_ALL_CLICKED";
    private static final String KEY_TOTAL_APP_COUNT = "PREF_KEY_TOTAL_APP_COUNT";
    private static final String KEY_SESSION_FLAG = "PREF_KEY_SESSION_FLAG";
    private static final String KEY_SESSION_COUNT = "PREF_KEY_SESSION_COUNT";

    /**
     * Id of the reminder to scan again, which a fresh scan makes obsolete.
     */
    private static final int NOTIFICATION_ID_SCAN_REMINDER = 803012;

    private IgnoreListManager() {
    }

    private static PreferenceStore2 prefs(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME);
    }

    /**
     * Splits the stored text on commas. The empty check matters because splitting "" would give a
     * one-element list holding "". For example, "" gives [] and "a.b,c.d" gives [a.b, c.d].
     */
    private static ArrayList<String> readList(Context context, String key) {
        String value = prefs(context).getString(key, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    /**
     * Joins with commas, the inverse of readList. An empty list stores "", which reads back as an
     * empty list.
     */
    private static void writeList(Context context, String key, List<String> list) {
        prefs(context).putString(key, TextUtils.join(",", list));
    }

    // Ignore list

    public static ArrayList<String> getIgnoreList(Context context) {
        return readList(context, KEY_IGNORE_LIST);
    }

    /**
     * Rewrites the whole list. Adding c to "a,b" stores "a,b,c". Adding b again changes nothing
     * and skips the write, so entries stay unique.
     */
    public static void addToIgnoreList(Context context, String packageName) {
        ArrayList<String> list = getIgnoreList(context);
        if (!list.contains(packageName)) {
            list.add(packageName);
            writeList(context, KEY_IGNORE_LIST, list);
        }
    }

    /**
     * Removes the first match and writes only if something was removed; an absent package leaves
     * the store untouched.
     */
    public static void removeFromIgnoreList(Context context, String packageName) {
        ArrayList<String> list = getIgnoreList(context);
        if (list.remove(packageName)) {
            writeList(context, KEY_IGNORE_LIST, list);
        }
    }

    // Threats of the last app scan

    public static void addThreatPackage(Context context, String packageName) {
        // Uses the same unique append as the ignore list, under the threat key; each call appends
        // at most one package.
        ArrayList<String> list = readList(context, KEY_THREAT_PACKAGES);
        if (!list.contains(packageName)) {
            list.add(packageName);
            writeList(context, KEY_THREAT_PACKAGES, list);
        }
    }

    /**
     * Removes the key rather than storing ""; readList treats both the same, as an empty list.
     */
    public static void clearThreatPackages(Context context) {
        prefs(context).remove(KEY_THREAT_PACKAGES);
    }

    /**
     * Stored threat packages that are still installed and not ignored.
     */
    public static int getThreatCount(Context context) {
        // Counts by building the filtered list, so the result can shrink without any write when an
        // app is ignored or uninstalled.
        return getThreatPackages(context).size();
    }

    /**
     * Filters on every read while the stored list keeps stale names. For example, stored "a,b,c"
     * with b ignored and c uninstalled gives [a]. getApplicationInfo with flags 0 serves only as
     * an installed check, and NameNotFoundException marks a package that is gone.
     */
    private static List<String> getThreatPackages(Context context) {
        List<String> ignored = getIgnoreList(context);
        List<String> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String packageName : readList(context, KEY_THREAT_PACKAGES)) {
            if (ignored.contains(packageName)) {
                continue;
            }
            try {
                pm.getApplicationInfo(packageName, 0);
                result.add(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since the scan
            }
        }
        return result;
    }

    /**
     * The stored threat apps as scan results, for a result list rebuilt without a fresh scan.
     */
    public static List<HSSecurityInfo> getApplicationRisks(Context context) {
        // Builds each entry from the current install: the label and APK path come from a fresh
        // ApplicationInfo. A package removed between the filter and this lookup is skipped.
        List<HSSecurityInfo> risks = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String packageName : getThreatPackages(context)) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                risks.add(new HSSecurityInfo(packageName, String.valueOf(info.loadLabel(pm)), info.sourceDir));
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled meanwhile
            }
        }
        return risks;
    }

    /**
     * Threats found in files; kept by SecurityScanManager.
     */
    public static List<HSSecurityInfo> getModuleRisks(Context context) {
        // Returns a new ArrayList, so callers can change it without touching the scanner's field.
        // getRiskCount below reads the size of that same field directly.
        return new ArrayList<>(SecurityScanManager.getInstance().securityInfos);
    }

    public static int getRiskCount(Context context) {
        return SecurityScanManager.getInstance().securityInfos.size();
    }

    // Issue counts

    public static int getIssueCount(Context context) {
        // 0 until a count has been stored.
        return prefs(context).getInt(KEY_ISSUE_COUNT, 0);
    }

    public static void setIssueCount(Context context, int count) {
        prefs(context).putInt(KEY_ISSUE_COUNT, count);
    }

    public static void setChargingIssueCount(Context context, int count) {
        prefs(context).putInt(KEY_CHARGING_ISSUE_COUNT, count);
    }

    public static void setBrowsingHistoryCount(Context context, int count) {
        prefs(context).putInt(KEY_BROWSING_HISTORY_COUNT, count);
    }

    public static void setPrivacyIssueCount(Context context, int count) {
        prefs(context).putInt(KEY_PRIVACY_ISSUE_COUNT, count);
    }

    public static void setSystemIssueCount(Context context, int count) {
        prefs(context).putInt(KEY_SYSTEM_ISSUE_COUNT, count);
    }

    public static void setInitialVirusCount(Context context, int count) {
        prefs(context).putInt(KEY_INITIAL_VIRUS_COUNT, count);
    }

    public static void setInitialPrivacyCount(Context context, int count) {
        prefs(context).putInt(KEY_INITIAL_PRIVACY_COUNT, count);
    }

    public static void setInitialSystemCount(Context context, int count) {
        prefs(context).putInt(KEY_INITIAL_SYSTEM_COUNT, count);
    }

    // Scan history

    public static boolean hasScanned(Context context) {
        return prefs(context).getBoolean(KEY_HAS_SCANNED, false);
    }

    public static void setHasScanned(Context context, boolean scanned) {
        prefs(context).putBoolean(KEY_HAS_SCANNED, scanned);
    }

    public static void setScannedAppCount(Context context, int count) {
        prefs(context).putInt(KEY_SCANNED_APP_COUNT, count);
    }

    public static long getLastScanTime(Context context) {
        return prefs(context).getLong(KEY_LAST_SCAN_TIME, 0L);
    }

    public static void setLastScanTime(Context context, long time) {
        prefs(context).putLong(KEY_LAST_SCAN_TIME, time);
    }

    public static int getLastScanVersion(Context context) {
        // -1 until setLastScanVersion has stored a version code.
        return prefs(context).getInt(KEY_LAST_SCAN_VERSION, -1);
    }

    public static void setLastScanVersion(Context context, int versionCode) {
        prefs(context).putInt(KEY_LAST_SCAN_VERSION, versionCode);
    }

    /**
     * A fresh scan time makes the pending reminder to scan obsolete, so it is removed.
     */
    public static void onScanTimeUpdated(Context context) {
        // Only cancels the reminder notification; the time itself is stored by setLastScanTime. A
        // null service is skipped.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID_SCAN_REMINDER);
        }
    }

    // Protection switches

    /**
     * Real-time protection scans newly installed apps. It is off until the user turns it on.
     */
    public static boolean isRealTimeProtectionOn(Context context) {
        // false until setRealTimeProtectionOn stores true.
        return prefs(context).getBoolean(KEY_REAL_TIME_PROTECTION, false);
    }

    public static void setRealTimeProtectionOn(Context context, boolean on) {
        prefs(context).putBoolean(KEY_REAL_TIME_PROTECTION, on);
    }

    public static boolean isAppLockRecommendIgnored(Context context) {
        return prefs(context).getBoolean(KEY_APP_LOCK_RECOMMEND_IGNORED, false);
    }

    // Resolve history

    public static void setLastResolveTime(Context context, long time) {
        prefs(context).putLong(KEY_LAST_RESOLVE_TIME, time);
    }

    /**
     * Uses the application context instead of a passed one. It opens the same FILE_NAME store, so
     * the value matches what the context-based methods see.
     */
    public static int getResolveCount() {
        return prefs(AppContext.getContext()).getInt(KEY_RESOLVE_COUNT, 0);
    }

    public static void setResolveCount(int count) {
        prefs(AppContext.getContext()).putInt(KEY_RESOLVE_COUNT, count);
    }

    public static boolean isResolveButtonFlashed(Context context) {
        return prefs(context).getBoolean(KEY_RESOLVE_BUTTON_FLASHED, false);
    }

    /**
     * One-way: no method here stores false for this key.
     */
    public static void setResolveButtonFlashed(Context context) {
        prefs(context).putBoolean(KEY_RESOLVE_BUTTON_FLASHED, true);
    }

    public static void markResolveAllClicked(Context context) {
        // Only ever stores true.
        prefs(context).putBoolean(KEY_RESOLVE_ALL_CLICKED, true);
    }

    // Read back by the old security pages

    public static int getBrowsingHistoryCount(Context context) {
        return prefs(context).getInt(KEY_BROWSING_HISTORY_COUNT, 0);
    }

    public static int getScannedAppCount(Context context) {
        return prefs(context).getInt(KEY_SCANNED_APP_COUNT, 0);
    }

    /**
     * Number of apps the last app scan went through.
     */
    public static void setTotalAppCount(Context context, int count) {
        prefs(context).putInt(KEY_TOTAL_APP_COUNT, count);
    }

    // App sessions

    /**
     * A flag that lasts one app session; SecurityBroadcastReceiver clears it when a session starts.
     */
    public static void setSessionFlag(Context context, boolean flag) {
        // Stored like any other key, so it outlasts the process until something writes it again.
        prefs(context).putBoolean(KEY_SESSION_FLAG, flag);
    }

    /**
     * Counts the app sessions started on this install.
     */
    public static void onSessionStart(Context context) {
        // Reads the count, then writes it back plus one. On a fresh install the default 0 becomes
        // 1.
        prefs(context).putInt(KEY_SESSION_COUNT, prefs(context).getInt(KEY_SESSION_COUNT, 0) + 1);
    }
}
