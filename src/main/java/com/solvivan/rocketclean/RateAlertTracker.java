/*
 * When the user gives five stars, writes a true flag and the current time in milliseconds under
 * two keys of the optimizer_rate_alert store. hasRatedFiveStars reads that flag, which stays false
 * until onRatedFiveStars has run.
 */
package com.solvivan.rocketclean;

/**
 * Remembers that the user gave five stars, in the "optimizer_rate_alert" store that the rate
 * handlers read.
 */
public final class RateAlertTracker {
    static final String PREF_FILE = "optimizer_rate_alert";
    static final String PREF_KEY_RATED_FIVE_STARS = "PREF_KEY_USER_RATED_FIVE_STARS";
    static final String PREF_KEY_RATED_FIVE_STARS_TIME = "PREF_KEY_USER_RATED_FIVE_STARS_TIME";

    private RateAlertTracker() {
    }

    public static void onRatedFiveStars() {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        // The flag and the time are two separate commits, and each one is announced on its own
        // key.
        store.putBoolean(PREF_KEY_RATED_FIVE_STARS, true);
        store.putLong(PREF_KEY_RATED_FIVE_STARS_TIME, System.currentTimeMillis());
    }

    public static boolean hasRatedFiveStars() {
        return PreferenceStore2.open(AppContext.getContext(), PREF_FILE).getBoolean(PREF_KEY_RATED_FIVE_STARS, false);
    }
}
