package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * State of the data thieves check in "optimizer_who_steal_data": the trusted apps (kept as one
 * ';'-joined string under PREF_KEY_TRUSTED_APPS) and the apps the user already handled, each with
 * the mobile bytes it had used and when it was handled.
 */
public final class WhoStealDataStore {
    static final String FILE_NAME = "optimizer_who_steal_data";
    private static final String KEY_TRUSTED_APPS = "PREF_KEY_TRUSTED_APPS";
    private static final String KEY_HANDLED_PREFIX = "PREF_KEY_HANDLED_APP_";

    private WhoStealDataStore() {
    }

    private static PreferenceStore2 prefs() {
        return PreferenceStore2.getInstance(AppContext.getContext(), FILE_NAME);
    }

    /**
     * A new list, oldest trusted first, that the caller may change.
     */
    public static List<String> getTrustedApps() {
        String value = prefs().getString(KEY_TRUSTED_APPS, "");
        List<String> apps = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            apps.addAll(Arrays.asList(value.split(";")));
        }
        return apps;
    }

    public static void setTrustedApps(List<String> apps) {
        prefs().putString(KEY_TRUSTED_APPS, TextUtils.join(";", apps));
    }

    /**
     * Remembers each package with the mobile bytes it had used and the time it was handled.
     */
    public static void saveHandledApps(Map<String, Long> mobileBytesByPackage) {
        long now = System.currentTimeMillis();
        PreferenceStore2 store = prefs();
        for (Map.Entry<String, Long> entry : mobileBytesByPackage.entrySet()) {
            store.putString(KEY_HANDLED_PREFIX + entry.getKey(), entry.getValue() + ";" + now);
        }
    }
}
