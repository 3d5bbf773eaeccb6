package com.solvivan.rocketclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store over one SharedPreferences file named by the file argument. Every write is
 * committed to the file and then announced with notifyChange on a per-key URI, so observers
 * registered with registerObserver hear of it in any process of the package and read the new value.
 */
public final class PreferenceStore2 {

    private static final Map<String, PreferenceStore2> STORES = new HashMap<>();

    private final Context context;
    private final String fileName;

    private PreferenceStore2(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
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
            open(context, fileName).getPreferences().getAll();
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

    /**
     * The file is asked for in multi-process mode at each use, so what another process of the app
     * wrote to it since the last read is loaded again before it is read here.
     */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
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
        return getPreferences().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
        notifyChange(key);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
        notifyChange(key);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
        notifyChange(key);
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).commit();
        notifyChange(key);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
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
        getPreferences().edit().remove(key).commit();
        notifyChange(key);
    }

    /**
     * Writes the pending changes to disk now and announces key again.
     */
    public void sync(String key) {
        getPreferences().edit().commit();
        notifyChange(key);
    }
}
