package com.bridazo.test.module.autobooster.data;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;

/**
 * Auto booster settings, such as the boost mode under "PREF_KEY_AUTO_BOOST_MODE", in the
 * "rocket_clean_auto_booster" file.
 */
public final class AutoBoosterPrefs {
    public static final PreferenceStore2 preferences = PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_auto_booster");

    private AutoBoosterPrefs() {
    }

    public static void putInt(String key, int value) {
        preferences.putInt(key, value);
    }
}
