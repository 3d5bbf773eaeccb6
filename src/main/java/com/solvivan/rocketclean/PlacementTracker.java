/*
 * Keeps two counters and a time in the optimizer_done_back_main_placement store. onAttempt raises
 * the attempt count, and onShown raises the show count and stores the current time in
 * milliseconds.
 */
package com.solvivan.rocketclean;

/**
 * Counts tries and shows of the done-back-main placement's normal contents.
 */
public final class PlacementTracker {
    private static final String PREF_FILE = "optimizer_done_back_main_placement";

    private PlacementTracker() {
    }

    public final void onAttempt() {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        // An absent count reads as 0, so the first attempt stores 1 and the next one stores 2.
        store.putInt("PREF_KEY_ATTEMPT_COUNT", store.getInt("PREF_KEY_ATTEMPT_COUNT", 0) + 1);
    }

    public final void onShown() {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        store.putInt("PREF_KEY_SHOW_COUNT", store.getInt("PREF_KEY_SHOW_COUNT", 0) + 1);
        store.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    public static final class PlacementTrackerHolder {
        private static final PlacementTracker instance = new PlacementTracker();

        public static PlacementTracker get() {
            return instance;
        }
    }
}
