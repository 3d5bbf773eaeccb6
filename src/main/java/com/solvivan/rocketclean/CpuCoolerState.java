package com.solvivan.rocketclean;

/**
 * State of the CPU cooler in the "rocket_clean_cpu_cooler" store: whether a cool-down is running,
 * when the last cooling finished, and whether one finished in the current session.
 */
public final class CpuCoolerState {
    private static final String PREFS = "rocket_clean_cpu_cooler";
    /** A cooling keeps the CPU shown as cooled for this long. */
    static final long COOL_DOWN_MS = 10 * 60 * 1000L;

    private CpuCoolerState() {
    }

    private static PreferenceStore2 store() {
        return PreferenceStore2.open(AppContext.getContext(), PREFS);
    }

    public static void setCooling(boolean cooling) {
        store().putBoolean("PREF_KEY_IS_COOLING_DOWN", cooling);
    }

    /**
     * Restarts the cool-down window at the current time.
     */
    public static void reset() {
        store().putLong("PREF_KEY_COOL_DOWN_START_TIME", System.currentTimeMillis());
    }

    /**
     * Marks a cooling as finished in the current session.
     */
    public static void setCompleted(boolean completed) {
        store().putBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", completed);
    }

    /**
     * Called when a cooling finishes; also counts it.
     */
    public static void setLastCoolTime(long time) {
        store().putLong("PREF_KEY_LAST_COOL_TIME", time);
        store().putInt("PREF_KEY_COOL_COUNT", getCoolCount() + 1);
    }

    /**
     * Coolings finished so far.
     */
    public static int getCoolCount() {
        return store().getInt("PREF_KEY_COOL_COUNT", 0);
    }

    /**
     * Last change of the charging screen's CPU colour (see CpuCoolerAction); 0 when none.
     */
    public static long getLastChangeTime() {
        return store().getLong("PREF_KEY_LAST_CHANGE_COLOR_TIME", 0L);
    }

    static void setLastChangeTime(long time) {
        store().putLong("PREF_KEY_LAST_CHANGE_COLOR_TIME", time);
    }

    /**
     * The decrease, in degrees, shown after the last cooling.
     */
    public static void saveRandomIndex(int index) {
        store().putInt("PREF_KEY_RANDOM_INDEX", index);
    }

    /**
     * True when no cool-down is running, so the cooler may run again.
     */
    public static boolean isReady() {
        return !isCoolingDown();
    }

    /**
     * 0 until the first cooling.
     */
    public static long getLastCoolTime() {
        return store().getLong("PREF_KEY_LAST_COOL_TIME", 0L);
    }

    /**
     * Time of the last finished cooling; the same value as getLastCoolTime.
     */
    public static long getRealCleanTime() {
        return getLastCoolTime();
    }

    public static boolean isRealCleanInSession() {
        return store().getBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", false);
    }

    /**
     * End of the session in which the last cooling ran; 0 when none was recorded.
     */
    public static long getSessionEndTime() {
        return store().getLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", 0L);
    }

    /**
     * True while a started cool-down is less than COOL_DOWN_MS old.
     */
    public static boolean isCoolingDown() {
        return store().getBoolean("PREF_KEY_IS_COOLING_DOWN", false)
                && System.currentTimeMillis() - store().getLong("PREF_KEY_COOL_DOWN_START_TIME", 0L) < COOL_DOWN_MS;
    }

    /**
     * True when the last cooling finished less than COOL_DOWN_MS ago.
     */
    public static boolean isRecentlyCooled() {
        long last = getLastCoolTime();
        return last > 0 && System.currentTimeMillis() - last < COOL_DOWN_MS;
    }
}
