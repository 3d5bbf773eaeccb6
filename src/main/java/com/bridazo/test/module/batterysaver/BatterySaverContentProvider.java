/*
 * Stores the battery-saver ignore list of package names and serves it only through
 * ContentProvider.call. The static helpers build the provider URI from the app's package name and
 * send a method name plus extras through ContentProviderCaller. call() then reads or rewrites one
 * comma-joined string in a PreferenceStore2 file while holding a lock. The first load seeds the
 * list from IgnoreListProvider and sets an initialized flag. The remaining static methods call
 * BatteryMonitor.refresh and then read the battery level, charging state or estimated discharge
 * time.
 */
package com.bridazo.test.module.batterysaver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.BatteryMonitor;
import com.tormerio.charging.ChargingManager;
import com.solvivan.rocketclean.IgnoreListProvider;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.ContentProviderCaller;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverContentProvider extends ContentProvider {
    /**
     * Method names sent from the static helpers to call(). Any other name makes call() return an
     * empty Bundle.
     */
    private static final String METHOD_ADD_IGNORE_LIST = "METHOD_ADD_IGNORE_LIST";
    private static final String METHOD_GET_IGNORE_LIST = "METHOD_GET_IGNORE_LIST";
    private static final String METHOD_REMOVE_APP_FROM_IGNORE_LIST = "METHOD_REMOVE_APP_FROM_IGNORE_LIST";
    /**
     * Bundle keys for the list returned by a get, the list to add and the single package to
     * remove.
     */
    private static final String EXTRA_KEY_IGNORE_LIST = "EXTRA_KEY_IGNORE_LIST";
    private static final String EXTRA_KEY_ADD_APP_LIST = "EXTRA_KEY_ADD_APP_LIST";
    private static final String EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST = "EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST";

    /**
     * The list is stored as a single comma-joined string, so package names must not contain
     * commas. The second key records that first-use seeding has run.
     */
    private static final String PREFS_NAME = "rocket_clean_battery_saver_ignore_list";
    private static final String PREF_KEY_BATTERY_SAVER_IGNORE_LIST = "PREF_KEY_BATTERY_SAVER_IGNORE_LIST";
    private static final String PREF_KEY_BATTERY_SAVER_IGNORE_LIST_HAVE_INITIALIZED = "PREF_KEY_BATTERY_SAVER_IGNORE_LIST_HAVE_INITIALIZED";

    /**
     * Serializes call()'s read-modify-write cycles on this provider instance, so concurrent adds
     * and removes do not overwrite each other's result.
     */
    private final Object lock = new Object();

    public static List<String> getIgnoreList() {
        // Returns a new empty list when the provider call yields no Bundle. Otherwise it returns
        // the list stored under EXTRA_KEY_IGNORE_LIST.
        Bundle result = ContentProviderCaller.callProvider(AppContext.getContext(), buildIgnoreListUri(AppContext.getContext()), METHOD_GET_IGNORE_LIST, null, null);
        if (result == null) {
            return new ArrayList<>();
        }
        return result.getStringArrayList(EXTRA_KEY_IGNORE_LIST);
    }

    /**
     * Same as the no-argument form, but resolves the URI and the provider call through the given
     * context.
     */
    public static List<String> getIgnoreList(Context context) {
        Bundle result = ContentProviderCaller.callProvider(context, buildIgnoreListUri(context), METHOD_GET_IGNORE_LIST, null, null);
        if (result == null) {
            return new ArrayList<>();
        }
        return result.getStringArrayList(EXTRA_KEY_IGNORE_LIST);
    }

    /**
     * The provider drops only the first occurrence of the name. A name not in the list leaves the
     * list unchanged, though the stored string is still rewritten.
     */
    public static void removeFromIgnoreList (String packageName) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST, packageName);
        ContentProviderCaller.callProvider(AppContext.getContext(), buildIgnoreListUri(AppContext.getContext()), METHOD_REMOVE_APP_FROM_IGNORE_LIST, null, args);
    }

    /**
     * Names are appended in order, skipping any already present or repeated within the argument.
     * For example, [a, b, a] on an empty list stores "a,b".
     */
    public static void addToIgnoreList(ArrayList<String> packageNames) {
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_KEY_ADD_APP_LIST, packageNames);
        ContentProviderCaller.callProvider(AppContext.getContext(), buildIgnoreListUri(AppContext.getContext()), METHOD_ADD_IGNORE_LIST, null, args);
    }

    /**
     * Refreshes BatteryMonitor first, then reads the remaining discharge minutes from
     * ChargingManager.
     */
    public static long getEstimatedTime() {
        BatteryMonitor.getInstance().refresh();
        return ChargingManager.getInstance().getDischargingLeftMinutes();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The table methods do nothing. Data moves only through call().
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(final String method, final String arg, final Bundle extras) {
        Bundle result = new Bundle();
        PreferenceStore2 prefs = PreferenceStore2.getInstance(AppContext.getContext(), PREFS_NAME);
        if (TextUtils.equals(method, METHOD_GET_IGNORE_LIST)) {
            synchronized (lock) {
                // Even a get runs under the lock, because the first load writes the seeded list
                // and the initialized flag.
                result.putStringArrayList(EXTRA_KEY_IGNORE_LIST, loadIgnoreList());
            }
        } else if (TextUtils.equals(method, METHOD_ADD_IGNORE_LIST)) {
            synchronized (lock) {
                ArrayList<String> packageNames = extras.getStringArrayList(EXTRA_KEY_ADD_APP_LIST);
                List<String> originalList = loadIgnoreList();
                for (String packageName : packageNames) {
                    if (!originalList.contains(packageName)) {
                        originalList.add(packageName);
                    }
                }
                // Writes back the merged list, keeping the existing order with new names at the
                // end.
                prefs.putString(PREF_KEY_BATTERY_SAVER_IGNORE_LIST, TextUtils.join(",", originalList));
            }
        } else if (TextUtils.equals(method, METHOD_REMOVE_APP_FROM_IGNORE_LIST)) {
            synchronized (lock) {
                String packageName = extras.getString(EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST);
                List<String> originalList = loadIgnoreList();
                originalList.remove(packageName);
                prefs.putString(PREF_KEY_BATTERY_SAVER_IGNORE_LIST, TextUtils.join(",", originalList));
            }
        }
        return result;
    }

    private static Uri buildIgnoreListUri(Context context) {
        final StringBuilder builder = new StringBuilder();
        builder.append("content://").append(context.getPackageName()).append(".battery_saver_ignore_list/");
        final String uriString = builder.toString();
        return Uri.parse(uriString);
    }

    public static int getBatteryLevel() {
        BatteryMonitor.getInstance().refresh();
        return BatteryMonitor.getInstance().batteryLevel;
    }

    /**
     * Returns the enum constant name of ChargingManager's charging state, read after a
     * BatteryMonitor refresh.
     */
    public static String getBatteryState() {
        BatteryMonitor.getInstance().refresh();
        return ChargingManager.getInstance().getChargingState().name();
    }

    public static boolean isCharging() {
        BatteryMonitor.getInstance().refresh();
        return BatteryMonitor.getInstance().isCharging();
    }

    private static ArrayList<String> loadIgnoreList() {
        PreferenceStore2 prefs = PreferenceStore2.getInstance(AppContext.getContext(), PREFS_NAME);
        ArrayList<String> resultList = new ArrayList<>();
        if (prefs.getBoolean(PREF_KEY_BATTERY_SAVER_IGNORE_LIST_HAVE_INITIALIZED, false)) {
            String ignoreList = prefs.getString(PREF_KEY_BATTERY_SAVER_IGNORE_LIST, "");
            // Splitting an empty stored string yields one empty element, so empty entries are
            // skipped. For example, "" gives [] and "a,,b" gives [a, b].
            String[] ignoreAppArray = ignoreList.split(",");
            for (String pkgName : ignoreAppArray) {
                if (!TextUtils.equals(pkgName, "")) {
                    resultList.add(pkgName);
                }
            }
        } else {
            // First use: seed the list from the boost module's ignore list
            resultList.addAll(IgnoreListProvider.getIgnoreList());
            // Persists the seed and sets the flag, so later loads read the stored string instead
            // of reseeding, even once the list has been emptied.
            prefs.putString(PREF_KEY_BATTERY_SAVER_IGNORE_LIST, TextUtils.join(",", resultList));
            prefs.putBoolean(PREF_KEY_BATTERY_SAVER_IGNORE_LIST_HAVE_INITIALIZED, true);
        }
        return resultList;
    }
}
