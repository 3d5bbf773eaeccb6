package com.solvivan.rocketclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store over one SharedPreferences file named by the file argument. Every write is
 * announced with notifyChange on a per-key URI, so observers registered with registerObserver hear
 * of it in any process of the package.
 */
public final class PreferenceStore2 {

    private static final Map<String, PreferenceStore2> STORES = new HashMap<>();

    private final Context context;
    private final String fileName;
    private final SharedPreferences preferences;

    private PreferenceStore2(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the store of the file, one instance per file name and process.
     */
    public static PreferenceStore2 open(Context context, String fileName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (STORES) {
            PreferenceStore2 store = STORES.get(fileName);
            if (store == null || store.context != appContext) {
                store = new PreferenceStore2(appContext, fileName);
                STORES.put(fileName, store);
            }
            return store;
        }
    }

    public static PreferenceStore2 getInstance(Context context, String fileName) {
        return open(context, fileName);
    }

    public static PreferenceStore2 get(Context context, String fileName) {
        return open(context, fileName);
    }

    public static PreferenceStore2 getStore(Context context, String fileName) {
        return open(context, fileName);
    }

    public static PreferenceStore2 getPreferences(Context context, String fileName) {
        return open(context, fileName);
    }

    public static PreferenceStore2 openStore(Context context, String fileName) {
        return open(context, fileName);
    }

    public static PreferenceStore2 getPrefs(Context context, String fileName) {
        return open(context, fileName);
    }

    public static PreferenceStore2 openPrefs(Context context, String fileName) {
        return open(context, fileName);
    }

    /**
     * The legacy SharedPreferences files are the files this store reads and writes, so their
     * values are already in place; each named file is loaded so later reads find it ready.
     */
    public static void migrateFiles(Context context, String... fileNames) {
        for (String fileName : fileNames) {
            open(context, fileName).preferences.getAll();
        }
    }

    /**
     * URI announced when key of file changes. It lies under the authority of
     * PreferenceSwitchProvider, since observers need a provider behind the authority (API 26+).
     */
    private static Uri getChangeUri(Context context, String fileName, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/prefs/"
                + Uri.encode(fileName) + "/" + Uri.encode(key));
    }

    public static void registerObserver(Context context, ContentObserver observer, String fileName, String key) {
        context.getContentResolver().registerContentObserver(getChangeUri(context, fileName, key), false, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    private void notifyChange(String key) {
        context.getContentResolver().notifyChange(getChangeUri(context, fileName, key), null);
    }

    /**
     * An absent key reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        notifyChange(key);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        notifyChange(key);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        notifyChange(key);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
        notifyChange(key);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        notifyChange(key);
    }

    public boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
        notifyChange(key);
    }

    /**
     * Writes the pending changes to disk now and announces key again.
     */
    public void sync(String key) {
        preferences.edit().commit();
        notifyChange(key);
    }
}
