package com.solvivan.rocketclean;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Upgrade alert on the main screen. It shows when config "Application/UpgradeAlert" announces a
 * newer version code than the installed one, at most MaxShowCount times (default 1) and not more
 * often than every TimeIntervalInHour hours (default 24).
 */
public final class UpgradeAlertHelper {
    private static final String PREF_FILE = "optimizer_upgrade_alert";
    private static final String KEY_SHOW_COUNT = "PREF_KEY_UPGRADE_ALERT_SHOW_COUNT";
    private static final String KEY_LAST_SHOW_TIME = "PREF_KEY_UPGRADE_ALERT_LAST_SHOW_TIME";

    private UpgradeAlertHelper() {
    }

    public static boolean shouldShow() {
        int latest = ConfigReader.getInt(0, new String[]{"Application", "UpgradeAlert", "LatestVersionCode"});
        if (latest <= getVersionCode()) {
            return false;
        }
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        int maxShows = ConfigReader.getInt(1, new String[]{"Application", "UpgradeAlert", "MaxShowCount"});
        long interval = (long) (ConfigReader.getFloat(24f, new String[]{"Application", "UpgradeAlert", "TimeIntervalInHour"}) * 60f * 60f * 1000f);
        return store.getInt(KEY_SHOW_COUNT, 0) < maxShows
                && System.currentTimeMillis() - store.getLong(KEY_LAST_SHOW_TIME, 0L) >= interval;
    }

    private static int getVersionCode() {
        try {
            PackageInfo info = AppContext.getContext().getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Upgrade button: opens this app's store page.
     */
    public static final class UpgradeOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EventTracker.logEvent2("UpgradeAlert_Upgrade_Clicked");
            MarketUtils.openMarket(AppContext.getContext().getPackageName());
        }
    }

    /**
     * Later button: the dialog closes and nothing else happens.
     */
    public static final class EmptyOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Counts the alert as shown once it appears.
     */
    public static final class UpgradeOnShowListener implements DialogInterface.OnShowListener {
        @Override
        public void onShow(DialogInterface dialog) {
            PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
            store.putInt(KEY_SHOW_COUNT, store.getInt(KEY_SHOW_COUNT, 0) + 1);
            store.putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
            EventTracker.logEvent2("UpgradeAlert_Viewed");
        }
    }
}
