package com.solvivan.rocketclean;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

/**
 * Localized texts from the app config. A text node maps language codes to strings, e.g.
 * {"en": "Update", "de": "Aktualisieren", "Default": "Update"}; a plain string is used as is.
 */
public final class RemoteConfigHelper {
    private RemoteConfigHelper() {
    }

    public static Context getClient() {
        return AppContext.getContext();
    }

    /**
     * The locale texts are picked for: the app locale of the given context.
     */
    public static Locale getProfile() {
        return getClient().getResources().getConfiguration().locale;
    }

    /**
     * Tries language_COUNTRY, then the language, then "Default"; "" when the path has no text.
     */
    public static String getText(Context context, Locale locale, String... path) {
        String plain = ConfigReader.getString(null, path);
        if (plain != null) {
            return plain;
        }
        String[] keys = {locale.getLanguage() + "_" + locale.getCountry(), locale.getLanguage(), "Default"};
        for (String key : keys) {
            String[] fullPath = Arrays.copyOf(path, path.length + 1);
            fullPath[path.length] = key;
            String text = ConfigReader.getString(null, fullPath);
            if (text != null) {
                return text;
            }
        }
        return "";
    }
}
