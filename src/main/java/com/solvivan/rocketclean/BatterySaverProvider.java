/*
 * Serves the battery saver ignore list, a comma-joined list of package names kept in its own
 * preference store, through ContentProvider.call. Static helpers send get, add and remove requests
 * to that provider by URI. Inside call, each request loads the list, changes it and writes it back
 * while holding one lock, so overlapping requests on this provider do not lose each other's edits.
 * The list is seeded from IgnoreListProvider on first load. Other static methods read session and
 * clean-count values from BatterySaverPrefs, and the row-based query, insert, update and delete
 * methods do nothing.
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
import java.util.List;

public class BatterySaverProvider extends ContentProvider {
    private final Object lock = new Object();

    public static long getSessionEndTime() {
        BatterySaverPrefs.InstanceHolder.getInstance();
        return BatterySaverPrefs.getSessionEndTime();
    }

    /**
     * Seeding happens once: the first call copies IgnoreListProvider's list, writes it joined by
     * commas and sets the initialized flag, so later calls read the stored string instead.
     * Splitting an empty stored string yields one empty entry, which the filter drops, giving an
     * empty list; "a,,b" gives [a, b].
     */
    private static ArrayList<String> loadIgnoreList() {
        PreferenceStore2 ignoreListPrefs = PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver_ignore_list");
        ArrayList<String> arrayList = new ArrayList<>();
        if (ignoreListPrefs.getBoolean("PREF_KEY_BATTERY_SAVER_IGNORE_LIST_HAVE_INITIALIZED", false)) {
            for (String packageName : ignoreListPrefs.getString("PREF_KEY_BATTERY_SAVER_IGNORE_LIST", "").split(",")) {
                if (!TextUtils.equals(packageName, "")) {
                    arrayList.add(packageName);
                }
            }
        } else {
            arrayList.addAll(IgnoreListProvider.getIgnoreList());
            ignoreListPrefs.putString("PREF_KEY_BATTERY_SAVER_IGNORE_LIST", TextUtils.join(",", arrayList));
            ignoreListPrefs.putBoolean("PREF_KEY_BATTERY_SAVER_IGNORE_LIST_HAVE_INITIALIZED", true);
        }
        return arrayList;
    }

    public static long getRealCleanTime() {
        BatterySaverPrefs.InstanceHolder.getInstance();
        return PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver").getLong("PREF_KEY_REAL_CLEAN_TIME", 0);
    }

    private static Uri buildIgnoreListUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".battery_saver_ignore_list" + '/');
    }

    /**
     * Clears only the clean-valid flag; the real-clean flag and the clean count stay as they are.
     */
    public static void resetCleanSession() {
        BatterySaverPrefs.InstanceHolder.getInstance();
        BatterySaverPrefs.setCleanValidInSession(false);
    }

    public static boolean isRealCleanInSession() {
        BatterySaverPrefs.InstanceHolder.getInstance();
        return BatterySaverPrefs.isRealCleanInSession();
    }

    /**
     * A null result from the provider call becomes a new empty list rather than null.
     */
    public static List<String> getIgnoreList() {
        Bundle result = ContentProviderCaller.callProvider(AppContext.getContext(), buildIgnoreListUri(AppContext.getContext()), "METHOD_GET_IGNORE_LIST", (String) null, (Bundle) null);
        return result == null ? new ArrayList<>() : result.getStringArrayList("EXTRA_KEY_IGNORE_LIST");
    }

    public static List<String> getIgnoreList(Context context) {
        Bundle result = ContentProviderCaller.callProvider(context, buildIgnoreListUri(context), "METHOD_GET_IGNORE_LIST", (String) null, (Bundle) null);
        return result == null ? new ArrayList<>() : result.getStringArrayList("EXTRA_KEY_IGNORE_LIST");
    }

    public static void removeFromIgnoreList(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST", packageName);
        ContentProviderCaller.callProvider(AppContext.getContext(), buildIgnoreListUri(AppContext.getContext()), "METHOD_REMOVE_APP_FROM_IGNORE_LIST", (String) null, bundle);
    }

    public static void addToIgnoreList(ArrayList<String> packageNames) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("EXTRA_KEY_ADD_APP_LIST", packageNames);
        ContentProviderCaller.callProvider(AppContext.getContext(), buildIgnoreListUri(AppContext.getContext()), "METHOD_ADD_IGNORE_LIST", (String) null, bundle);
    }

    public static int getCleanCount() {
        BatterySaverPrefs.InstanceHolder.getInstance();
        return BatterySaverPrefs.getCleanCount();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Unknown method names fall through and return an empty bundle. loadIgnoreList is called
     * inside the lock because on first use it also writes the seeded list.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        PreferenceStore2 ignoreListPrefs = PreferenceStore2.open(AppContext.getContext(), "rocket_clean_battery_saver_ignore_list");
        if (TextUtils.equals(method, "METHOD_GET_IGNORE_LIST")) {
            synchronized (this.lock) {
                result.putStringArrayList("EXTRA_KEY_IGNORE_LIST", loadIgnoreList());
            }
        } else if (TextUtils.equals(method, "METHOD_ADD_IGNORE_LIST")) {
            synchronized (this.lock) {
                // Each name is checked against the growing list, so names repeated in the stored
                // list or within the request are added once: stored [a] plus [a, b, b] is saved as
                // [a, b].
                ArrayList<String> stringArrayList = extras.getStringArrayList("EXTRA_KEY_ADD_APP_LIST");
                List<String> ignoreList = loadIgnoreList();
                for (String packageName : stringArrayList) {
                    if (!ignoreList.contains(packageName)) {
                        ignoreList.add(packageName);
                    }
                }
                ignoreListPrefs.putString("PREF_KEY_BATTERY_SAVER_IGNORE_LIST", TextUtils.join(",", ignoreList));
            }
        } else if (TextUtils.equals(method, "METHOD_REMOVE_APP_FROM_IGNORE_LIST")) {
            synchronized (this.lock) {
                String string = extras.getString("EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST");
                List<String> ignoreList = loadIgnoreList();
                // Removes the first matching entry; a name not in the list leaves it unchanged,
                // though the list is still written back.
                ignoreList.remove(string);
                ignoreListPrefs.putString("PREF_KEY_BATTERY_SAVER_IGNORE_LIST", TextUtils.join(",", ignoreList));
            }
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
