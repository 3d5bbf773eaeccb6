package com.solvivan.rocketclean;

/**
 * Limits of the charging improver scan, kept in the "optimizer_charging_improver" store that
 * ChargingImproverActivity updates on every show and result.
 */
public final class ChargingImproverState {
    private static final String PREF_FILE = "optimizer_charging_improver";

    private ChargingImproverState() {
    }

    private static PreferenceStore2 store() {
        return PreferenceStore2.getPreferences(AppContext.getContext(), PREF_FILE);
    }

    /**
     * Unsafe results shown in a row without a tap on improve.
     */
    public static void setSuccessiveCount(int count) {
        store().putInt("PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT", count);
    }

    /**
     * The scan may show while the charging report switch is on, fewer unsafe results than the
     * configured limit (default 3) were ignored in a row, and today's shows are under the daily
     * limit (default 3).
     */
    public static boolean canTrigger() {
        if (!PreferenceSwitchProvider.isChargingReportOn(AppContext.getContext())) {
            return false;
        }
        PreferenceStore2 store = store();
        if (store.getInt("PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT", 0)
                >= ConfigReader.getInt(3, "Application", "Modules", "ChargingImprover", "MaxIgnoredResults")) {
            return false;
        }
        // The count is kept across days; it only counts while the last show was today.
        int showsToday = DateUtils.isToday(store.getLong("PREF_KEY_LAST_SHOWED_TIME_IN_MILLIS", 0L))
                ? store.getInt("PREF_KEY_ONE_DAY_SHOWED_COUNT", 0) : 0;
        if (showsToday == 0) {
            store.putInt("PREF_KEY_ONE_DAY_SHOWED_COUNT", 0);
        }
        return showsToday < ConfigReader.getInt(3, "Application", "Modules", "ChargingImprover", "DisplayCountLimitPerDay");
    }

    /**
     * 1 while the last result was unsafe and not acted on, so the next scan may come sooner;
     * 0 otherwise.
     */
    public static int getState() {
        return store().getInt("PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT", 0) > 0 ? 1 : 0;
    }
}
