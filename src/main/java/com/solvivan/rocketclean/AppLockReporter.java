package com.solvivan.rocketclean;

/**
 * Rate-alert state kept in the "optimizer_rate_alert" store shared with RateAlertDialog.
 */
public final class AppLockReporter {
    private static final String PREF_FILE = "optimizer_rate_alert";

    private AppLockReporter() {
    }

    /**
     * True once the user has rated (RateAlertDialog stores any star tap), so the rate entry is no
     * longer offered.
     */
    public static boolean isSupported() {
        return PreferenceStore2.open(AppContext.getContext(), PREF_FILE).getBoolean("PREF_KEY_USER_HAVE_RATED", false);
    }

    /**
     * A rate alert may show when the user has not rated, the configured maximum number of alerts
     * is not reached and the minimum interval since the last alert has passed.
     */
    public static boolean canShow() {
        if (isSupported()) {
            return false;
        }
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        int maxShows = ConfigReader.getInt(3, new String[]{"Application", "Modules", "RateAlert", "MaxShowCount"});
        if (store.getInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0) >= maxShows) {
            return false;
        }
        long interval = (long) (ConfigReader.getFloat(24f, new String[]{"Application", "Modules", "RateAlert", "TimeIntervalInHour"}) * 60f * 60f * 1000f);
        return System.currentTimeMillis() - store.getLong("PREF_KEY_RATE_ALERT_LAST_SHOW_TIME", 0L) >= interval;
    }

    /**
     * Counts one shown rate alert.
     */
    public static void markShown() {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        store.putInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", store.getInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0) + 1);
        store.putLong("PREF_KEY_RATE_ALERT_LAST_SHOW_TIME", System.currentTimeMillis());
    }
}
