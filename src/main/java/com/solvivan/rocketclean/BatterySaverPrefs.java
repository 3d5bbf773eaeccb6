/*
 * Static read and write accessors for battery saver session state, each opening the
 * "rocket_clean_battery_saver" preference store on every call; reads return false or 0 when a key
 * was never written.
 */
package com.solvivan.rocketclean;

public final class BatterySaverPrefs {
    private BatterySaverPrefs() {
    }

    /**
     * The real-clean and clean-valid flags are separate keys, so setting one never changes the
     * other.
     */
    public static void setRealCleanInSession(boolean z) {
        PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver").putBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", z);
    }

    public static boolean isRealCleanInSession() {
        return PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver").getBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", false);
    }

    public static int getCleanCount() {
        return PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver").getInt("PREF_KEY_CLEAN_COUNT", 0);
    }

    public static void setCleanValidInSession(boolean z) {
        PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver").putBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", z);
    }

    public static boolean isCleanValidInSession() {
        return PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver").getBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", false);
    }

    public static long getSessionEndTime() {
        return PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver").getLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", 0);
    }

    /**
     * Class-holder singleton: INSTANCE is created on the first getInstance call, which the
     * provider makes before each static accessor.
     */
    public static final class InstanceHolder {
        private static final BatterySaverPrefs INSTANCE = new BatterySaverPrefs();

        public static BatterySaverPrefs getInstance() {
            return INSTANCE;
        }
    }
}
