package com.solvivan.rocketclean;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The locale the app shows. The language setting ("optimizer_setting_language",
 * PREF_KEY_LANGUAGE_COUNTRY) holds "language" or "language_COUNTRY" (also with "-"); empty means
 * follow the system.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale getCurrentLocale() {
        String setting = "";
        if (AppContext.getContext() != null) {
            setting = PreferenceStore2.open(AppContext.getContext(), "optimizer_setting_language")
                    .getString("PREF_KEY_LANGUAGE_COUNTRY", "");
        }
        if (!TextUtils.isEmpty(setting)) {
            String[] parts = setting.split("[_-]");
            if (parts.length >= 2 && !TextUtils.isEmpty(parts[1])) {
                return new Locale(parts[0], parts[1]);
            }
            return new Locale(parts[0]);
        }
        return getSystemLocale();
    }

    /**
     * Language code of the current locale, e.g. "en".
     */
    public static String getLanguage() {
        return getCurrentLocale().getLanguage();
    }

    /**
     * Country code of the current locale, e.g. "US"; "" when the locale names none.
     */
    public static String getCountry() {
        return getCurrentLocale().getCountry();
    }

    /**
     * The device's own locale, unaffected by the app's setting.
     */
    @SuppressWarnings("deprecation")
    static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
