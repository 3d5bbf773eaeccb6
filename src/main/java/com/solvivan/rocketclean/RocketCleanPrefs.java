/*
 * Static accessors for persisted boost state. Each one opens the "rocket_clean_phone_boost" store
 * through PreferenceStore2 with the app context and reads or writes a single key. Unset values
 * come back as 0 for times, sizes and the count, false for the flags, and -1 for the session id.
 */
package com.solvivan.rocketclean;

public final class RocketCleanPrefs {
    public static long getLastCleanSessionEndTime() {
        return PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").getLong("PREF_KEY_LAST_CLEAN_SESSION_END_TIME", 0L);
    }

    public static void setCleanCount(final int cleanCount) {
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putInt("PREF_KEY_CLEAN_COUNT", cleanCount);
    }

    public static void setLastCleanMemorySize(final long lastCleanMemorySize) {
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putLong("PREF_KEY_LAST_CLEAN_MEMORY_SIZE", lastCleanMemorySize);
    }

    public static void setCleanValidInCurrentSession(final boolean isCleanValidInCurrentSession) {
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", isCleanValidInCurrentSession);
    }

    public static boolean isRealCleanInCurrentSession() {
        return PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").getBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", false);
    }

    /**
     * The only writer shown is RocketCleanActivity, which puts this key directly into the same
     * store before cleaning. The value is used memory in the unit MemoryInfo reports.
     */
    public static long getBeforeCleanedMemorySize() {
        return PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").getLong("PREF_KEY_BEFORE_CLEANED_MEMORY_SIZE", 0L);
    }

    public static int getCleanCount() {
        return PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").getInt("PREF_KEY_CLEAN_COUNT", 0);
    }

    /**
     * -1 means no session id has been stored yet.
     */
    public static int getSessionId() {
        return PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").getInt("PREF_KEY_SESSION_ID", -1);
    }

    /**
     * Callers pass a fraction from 0 to 1, such as 0.45, not a percent.
     */
    public static void setAfterCleanedMemoryPercent(final float afterCleanedMemoryPercent) {
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putFloat("PREF_KEY_AFTER_CLEANED_MEMORY_PERCENT", afterCleanedMemoryPercent);
    }

    public static void setSessionId(final int sessionId) {
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putInt("PREF_KEY_SESSION_ID", sessionId);
    }

    public static void setRealCleanTime(final long realCleanTime) {
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putLong("PREF_KEY_REAL_CLEAN_TIME", realCleanTime);
    }

    public static void setRealCleanInCurrentSession(final boolean isRealCleanInCurrentSession) {
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", isRealCleanInCurrentSession);
    }

    /**
     * While this is true, RocketCleanActivity skips scanning and opens the done screen directly.
     */
    public static boolean isCleanValidInCurrentSession() {
        return PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").getBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", false);
    }
}
