/*
 * Reads and writes integers in the "optimizer_junk_clean" preference store using the application
 * context; a missing key reads as 0.
 */
package com.solvivan.rocketclean;

/**
 * SharedPreferences for junk clean module.
 */
public final class JunkCleanPrefs {


    public static int getInt(String mKey) {
        return PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_junk_clean").getInt(mKey, 0);
    }

    public static void putInt(String mKey, int mValue) {
        PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_junk_clean").putInt(mKey, mValue);
    }

}
