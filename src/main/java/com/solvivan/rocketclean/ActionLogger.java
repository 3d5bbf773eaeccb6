package com.solvivan.rocketclean;

/**
 * Clicks on external content by display slot (1 notification, 2 alert, 3 banner), kept in the
 * store shared by all processes that show external content.
 */
public final class ActionLogger {
    private static final String PREF_FILE = "optimizer_external_control_multi_process";

    private ActionLogger() {
    }

    /**
     * Counts one click on the given slot and stores its time.
     */
    public static void log(int slot) {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        store.putInt("PREF_KEY_CLICK_COUNT_" + slot, store.getInt("PREF_KEY_CLICK_COUNT_" + slot, 0) + 1);
        store.putLong("PREF_KEY_LAST_CLICK_TIME_" + slot, System.currentTimeMillis());
    }

    /**
     * Marks a show of external content in the given slot as the latest show in any slot.
     */
    public static void recordAction(int slot) {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        store.putInt("PREF_KEY_LAST_SHOW_SLOT", slot);
        store.putLong("PREF_KEY_ANYONE_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    public static void setLastTime(int slot, long time) {
        PreferenceStore2.open(AppContext.getContext(), PREF_FILE).putLong("PREF_KEY_LAST_SHOW_TIME_" + slot, time);
    }

    /**
     * Shows counted in the slot so far.
     */
    public static int getCount(int slot) {
        return PreferenceStore2.open(AppContext.getContext(), PREF_FILE).getInt("PREF_KEY_SHOW_COUNT_" + slot, 0);
    }

    public static void setCount(int slot, int count) {
        PreferenceStore2.open(AppContext.getContext(), PREF_FILE).putInt("PREF_KEY_SHOW_COUNT_" + slot, count);
    }

    /**
     * The slot to show external content in now: the configured one (default 1, the
     * notification), or -1 while the last show in any slot is more recent than the configured
     * gap (default 0 minutes) or the configured slot is not 1 to 3.
     */
    public static int getCurrentSlot() {
        int slot = ConfigReader.getInt(1, "Application", "ContentRecommendRule", "ExternalControl", "Slot");
        if (slot < 1 || slot > 3) {
            return -1;
        }
        long gapMillis = (long) (ConfigReader.getFloat(0f, "Application", "ContentRecommendRule", "ExternalControl", "IntervalInMins") * 60 * 1000);
        long lastShowTime = PreferenceStore2.open(AppContext.getContext(), PREF_FILE).getLong("PREF_KEY_ANYONE_LAST_SHOW_TIME", 0L);
        if (System.currentTimeMillis() - lastShowTime < gapMillis) {
            return -1;
        }
        return slot;
    }
}
