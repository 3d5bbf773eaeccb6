/*
 * Static helpers behind the security scan. Each check (browser history, clipboard, real-time
 * protection, app lock) reads device or stored state, and per-type "never show" flags let the user
 * silence a check. saveScanTime stores the scan time and app version together, and
 * getSecurityIssueLevel later compares them with the current time and version to rate the last
 * result. Issue counts live in IgnoreListManager; this class sums and interprets them.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class SecurityIssueStore {
    /**
     * Counts the rows with bookmark=0 in the browser's bookmarks provider. It returns -1 on API 23
     * and above, when the package is absent, or when the query returns null or throws, so callers
     * must treat any value below 1 as no finding.
     */
    public static int getChromeHistoryCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return -1;
        }
        if (!isAppExist("com.android.chrome")) {
            return -1;
        }
        Uri bookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
        Cursor cursor = null;
        try {
            cursor = AppContext.getContext().getContentResolver().query(
                    bookmarksUri, null, "bookmark=0", null, null);
            return cursor != null ? cursor.getCount() : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the same bookmark=0 rows that getChromeHistoryCount counts and returns the number
     * deleted. It returns -1 under the same API, install and failure conditions.
     */
    public static int clearChromeBookmarks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return -1;
        }
        if (!isAppExist("com.android.chrome")) {
            return -1;
        }
        Uri bookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
        try {
            return AppContext.getContext().getContentResolver()
                    .delete(bookmarksUri, "bookmark=0", null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean isAppExist(String pkg) {
        boolean installed;
        try {
            ApplicationInfo info = AppContext.getContext().getPackageManager().getApplicationInfo(pkg, 0);
            installed = info != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean shouldShowNotice(String type) {
        // The default is false, so a type that was never silenced is shown; the key is the type
        // plus "_NEVER_SHOW", for example "SECURITY_ISSUE_TYPE_CLIPBOARD_NEVER_SHOW".
        return !getPrefs().getBoolean(type + "_NEVER_SHOW", false);
    }

    public static void setNeverShow(String type) {
        getPrefs().putBoolean(type + "_NEVER_SHOW", true);
    }

    /**
     * Any doubt counts as empty: no service, no primary clip, no items, empty first-item text or
     * an exception all return true. Only the first item is examined.
     */
    public static boolean isClipboardEmpty() {
        ClipboardManager cm = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return true;
        }
        try {
            if (!cm.hasPrimaryClip()) {
                return true;
            }
            ClipData clip = cm.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                return TextUtils.isEmpty(clip.getItemAt(0).getText());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip whose label and text are null, which
        // isClipboardEmpty then reports as empty.
        cm.setPrimaryClip(ClipData.newPlainText(null, null));
    }

    /**
     * Returns 100 when no scan has run and 20 when any threat or risk is counted. It returns 0
     * when the last scan is at most 3 days old and either ran under the current version code or is
     * at most 1 day old, and 10 otherwise. For example, a scan 2 days ago under an older version
     * code gives 10, because it fails both the version match and the 1-day window.
     */
    public static int getSecurityIssueLevel() {
        int level = 10;
        if (!IgnoreListManager.hasScanned(AppContext.getContext())) {
            level = 100;
        } else if (IgnoreListManager.getThreatCount(AppContext.getContext())
                + IgnoreListManager.getRiskCount(AppContext.getContext()) > 0) {
            level = 20;
        } else if (System.currentTimeMillis() - IgnoreListManager.getLastScanTime(AppContext.getContext()) <= 3 * 24 * 60 * 60 * 1000L
                && (AppVersionInfo.getVersionCode(AppContext.getContext()) == IgnoreListManager.getLastScanVersion(AppContext.getContext())
                || System.currentTimeMillis() - IgnoreListManager.getLastScanTime(AppContext.getContext()) <= 24 * 60 * 60 * 1000L)) {
            level = 0;
        }
        return level;
    }

    public static int getLevelColor(int level, Context context) {
        // Level 10 and the 20/100 pair map to two resource colors; 0 and any other level fall back
        // to the theme's primary color.
        switch (level) {
            case 10:
                return context.getResources().getColor(R.color.la);
            case 20:
            case 100:
                return context.getResources().getColor(R.color.l_);
            default:
                return ThemeColors.getPrimaryColor();
        }
    }

    public static int getTotalIssueCount() {
        // Sums the general, threat and risk counts; the charging count that the scan stores with
        // its own setter is not part of this sum.
        return IgnoreListManager.getIssueCount(AppContext.getContext())
                + IgnoreListManager.getThreatCount(AppContext.getContext())
                + IgnoreListManager.getRiskCount(AppContext.getContext());
    }

    public static boolean hasIssues() {
        return getTotalIssueCount() > 0;
    }

    public static boolean hasUnauthorizedApps() {
        // Locked apps count as an issue only while SystemStateChecker still reports that
        // authorization is needed.
        return AppLockPrefs.getLockedAppCount() > 0 && SystemStateChecker.needsAuthorization();
    }

    public static boolean shouldShowRealTimeAlert() {
        return !AppLockPrefs.isAppLockEnabled() && !IgnoreListManager.isAppLockRecommendIgnored(AppContext.getContext());
    }

    public static void openSecurityIssueList(Context context) {
        // A context that is not an Activity starts nothing.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, ScanResultActivity.class);
            intent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SECURITY_ISSUE_LIST");
            context.startActivity(intent);
        }
    }

    public static void saveScanTime(long time) {
        // The version code is written together with the time so getSecurityIssueLevel can tell
        // whether the last scan ran under the current build.
        IgnoreListManager.setLastScanTime(AppContext.getContext(), time);
        IgnoreListManager.onScanTimeUpdated(AppContext.getContext());
        IgnoreListManager.setLastScanVersion(AppContext.getContext(), AppVersionInfo.getVersionCode(AppContext.getContext()));
    }

    public static void showScanNotification(ToolbarBaseActivity activity) {
        SystemStateChecker.requestAuthorization(activity);
        String appName = AppContext.getContext().getString(R.string.cg);
        String message = AppContext.getContext().getString(R.string.yc, appName);
        // The remote value defaults to "old"; only "new" swaps in the alternative message, with
        // the same app-name argument.
        String variant = RemoteConfig.getString("topic-1523088442483-145",
                "authorized_copywriting_test", "old");
        if ("new".equals(variant)) {
            message = AppContext.getContext().getString(R.string.ad2, appName);
        }
        GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), message, 1001);
    }

    /**
     * Records when a security content card was last clicked.
     */
    public static void markClicked() {
        getPrefs().putLong("PREF_KEY_CONTENT_LAST_CLICK_TIME", System.currentTimeMillis());
    }

    public static PreferenceStore2 getPrefs() {
        // All flags here share this one named store: the "_NEVER_SHOW" keys,
        // "PREF_KEY_HAS_SCANNED" and the last-click time.
        return PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_security_util");
    }
}
