package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * General section: the app language. The choice is stored as PREF_KEY_LANGUAGE_COUNTRY of
 * "optimizer_setting_language" ("" follows the system); open screens recreate themselves when it
 * changes, this page at once. The offered languages come from Application.Settings.Languages
 * ("en", "pt_BR", ...), English when the config names none.
 */
public final class GeneralSettingItem extends LinkSettingItem {
    static final String PREF_FILE = "optimizer_setting_language";
    static final String PREF_KEY = "PREF_KEY_LANGUAGE_COUNTRY";

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_language;
    }

    @Override
    protected CharSequence getSubtitle(Context context) {
        return getLabel(context, getStoredLanguage(context));
    }

    static String getStoredLanguage(Context context) {
        return PreferenceStore2.open(context, PREF_FILE).getString(PREF_KEY, "");
    }

    /**
     * The codes offered after "follow the system".
     */
    static List<String> getLanguages() {
        List<String> languages = new ArrayList<>();
        List<?> configured = ConfigReader.getList("Application", "Settings", "Languages");
        if (configured != null) {
            for (Object language : configured) {
                if (language != null && !TextUtils.isEmpty(language.toString())) {
                    languages.add(language.toString());
                }
            }
        }
        if (languages.isEmpty()) {
            languages.add("en");
        }
        return languages;
    }

    /**
     * The language named in its own language, e.g. "Deutsch" for "de".
     */
    static String getLabel(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return context.getString(R.string.done2_settings_language_system);
        }
        String[] parts = code.split("[_-]");
        Locale locale = parts.length >= 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        return locale.getDisplayName(locale);
    }

    @Override
    protected void onClick(final Context context) {
        final List<String> codes = new ArrayList<>();
        codes.add("");
        codes.addAll(getLanguages());
        String[] labels = new String[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            labels[i] = getLabel(context, codes.get(i));
        }
        int checked = Math.max(0, codes.indexOf(getStoredLanguage(context)));
        new AlertDialog.Builder(context)
                .setTitle(R.string.done2_settings_language)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String code = codes.get(which);
                        if (!TextUtils.equals(code, getStoredLanguage(context))) {
                            PreferenceStore2.open(context, PREF_FILE).putString(PREF_KEY, code);
                            // Posted after the change notices, so the app locale is updated
                            // before the page is rebuilt in the new language.
                            if (context instanceof Activity) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((Activity) context).recreate();
                                    }
                                });
                            }
                        }
                    }
                })
                .show();
    }
}
