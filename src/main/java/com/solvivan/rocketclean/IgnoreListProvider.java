/*
 * Keeps an ignore list of package names as one comma-joined preference string. The list is served
 * through the provider's call method for three method names: get, add and remove. The static
 * helpers build the provider URI from the app's package name and go through ContentProviderCaller,
 * so their reads and writes reach call, where a lock serializes each read-modify-write. The other
 * static methods read clean state from RocketCleanPrefs and the phone boost preferences. The
 * standard query, insert, update, delete and getType methods return empty results.
 */
package com.solvivan.rocketclean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Class for interacting with the IgnoreList store.
 */
public class IgnoreListProvider extends ContentProvider {
    /**
     * Guards the whole load, change and store sequence, so two concurrent calls cannot both read
     * the old string and lose one of the updates.
     */
    private final Object lock;

    public IgnoreListProvider() {
        lock = new Object();
    }

    public static void resetCleanState() {
        RocketCleanPrefs.setCleanValidInCurrentSession(false);
    }

    /**
     * Returns the same value as getCleanTimeStamp.
     */
    public static long getLastCleanTime() {
        return RocketCleanPrefs.getLastCleanSessionEndTime();
    }

    public static boolean isBoostPromoteEnabled() {
        return RocketCleanPrefs.isCleanValidInCurrentSession();
    }

    public static long getLastCleanMemorySize() {
        PreferenceStore2 mStore = PreferenceStore2.getPrefs(AppContext.getContext(),
                "rocket_clean_phone_boost");
        return mStore.get("PREF_KEY_LAST_CLEAN_MEMORY_SIZE", 0L);
    }

    public static long getCleanTimeStamp() {
        return RocketCleanPrefs.getLastCleanSessionEndTime();
    }

    private static Uri getIgnoreListUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".ignore_list/");
    }

    public static int getCleanCount() {
        return RocketCleanPrefs.getCleanCount();
    }

    private static ArrayList<String> loadIgnoreList() {
        ArrayList<String> ignoreAppList = new ArrayList<>();
        PreferenceStore2 mStore =
                PreferenceStore2.open(AppContext.getContext(), "rocket_clean_ignore_list");
        String ignoreList = mStore.get("PREF_KEY_IGNORE_LIST", "");
        // An empty stored string splits into a single empty element, which the loop skips, so it
        // yields an empty list; "a,b" yields [a, b].
        String[] apps = ignoreList.split(",");
        for (String packAgeName : apps) {
            if (!TextUtils.equals(packAgeName, "")) ignoreAppList.add(packAgeName);
        }
        return ignoreAppList;
    }

    public static boolean hasCleanRecord() {
        return RocketCleanPrefs.isRealCleanInCurrentSession();
    }

    public static ArrayList<String> getIgnoreList() {
        return getIgnoreList(AppContext.getContext());
    }

    public static ArrayList<String> getIgnoreList(Context context) {
        Bundle bundle = ContentProviderCaller.callProvider(context, getIgnoreListUri(context), "METHOD_GET_IGNORE_LIST", null, null);
        // A null reply from the provider is turned into an empty list.
        return bundle == null ? new ArrayList<String>() : bundle.getStringArrayList("EXTRA_KEY_IGNORE_LIST");
    }

    public static void removeFromIgnoreList(String packageName) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST", packageName);
        Uri uri = getIgnoreListUri(AppContext.getContext());
        ContentProviderCaller.callProvider(AppContext.getContext(), uri, "METHOD_REMOVE_APP_FROM_IGNORE_LIST", null, extras);
    }

    public static void addToIgnoreList(ArrayList<String> appList) {
        Bundle extras = new Bundle();
        extras.putStringArrayList("EXTRA_KEY_ADD_APP_LIST", appList);
        Uri uri = getIgnoreListUri(AppContext.getContext());
        ContentProviderCaller.callProvider(AppContext.getContext(), uri, "METHOD_ADD_IGNORE_LIST", null, extras);
    }

    public static long getRealCleanTime() {
        PreferenceStore2 mStore = PreferenceStore2.getPrefs(AppContext.getContext(), "rocket_clean_phone_boost");
        // Returns 0 when no clean has been recorded; BoostPromoteRule compares this value with the
        // current time.
        return mStore.get("PREF_KEY_REAL_CLEAN_TIME", 0L);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        return true;
    }

    /**
     * Unknown method names change nothing and return an empty bundle.
     */
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        PreferenceStore2 mStore = PreferenceStore2.open(AppContext.getContext(), "rocket_clean_ignore_list");
        if (TextUtils.equals(method, "METHOD_GET_IGNORE_LIST")) {
            synchronized (lock) {
                result.putStringArrayList("EXTRA_KEY_IGNORE_LIST", loadIgnoreList());
            }
        } else if (TextUtils.equals(method, "METHOD_ADD_IGNORE_LIST")) {
            synchronized (lock) {
                ArrayList<String> newList = extras.getStringArrayList("EXTRA_KEY_ADD_APP_LIST");
                ArrayList<String> curList = loadIgnoreList();
                // Only names not already present are appended, keeping order and uniqueness: [a,
                // b] plus [b, c] is stored as "a,b,c".
                for (String pkgName : newList) {
                    if (!curList.contains(pkgName)) {
                        curList.add(pkgName);
                    }
                }
                mStore.put("PREF_KEY_IGNORE_LIST", TextUtils.join(",", curList));
            }
        } else if (TextUtils.equals(method, "METHOD_REMOVE_APP_FROM_IGNORE_LIST")) {
            synchronized (lock) {
                String elem = extras.getString("EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST");
                ArrayList<String> curList = loadIgnoreList();
                // Removing a name that is not in the list leaves the content unchanged, but the
                // string is still rewritten.
                curList.remove(elem);
                mStore.put("PREF_KEY_IGNORE_LIST", TextUtils.join(",", curList));
            }
        }
        return result;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
