package com.bridazo.test.module.setting;

import android.content.Context;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;

/**
 * Feature switches of the old settings page that have no switch in PreferenceSwitchProvider.
 * They are kept in the same "rocket_clean_setting" file.
 */
public final class SettingsHelper {
    private static final String FILE_NAME = "rocket_clean_setting";
    private static final String KEY_AUTO_BOOST_SWITCH = "PREF_KEY_SWITCH_AUTO_BOOST";

    private SettingsHelper() {
    }

    /**
     * Turns auto boost on or off; observers registered on the key through PreferenceStore2 hear of it.
     */
    public static void setAutoBoostEnabled(Context context, boolean enabled) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_AUTO_BOOST_SWITCH, enabled);
    }

    public static void setAutoBoostEnabled(boolean enabled) {
        setAutoBoostEnabled(AppContext.getContext(), enabled);
    }
}
