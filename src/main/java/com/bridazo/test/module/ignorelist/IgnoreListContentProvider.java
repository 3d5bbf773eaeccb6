/*
 * Keeps the ignore list of package names as one comma-joined string in a preference store and
 * serves it through ContentProvider.call. The static helpers build a content URI from the app's
 * package name plus ".ignore_list" and send get, add or remove calls through the ContentResolver;
 * the table methods are stubs. Add and remove read the current list through getIgnoreList, which
 * is itself a get call back into this provider, and then write the whole string again.
 */
package com.bridazo.test.module.ignorelist;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;

import java.util.ArrayList;

public class IgnoreListContentProvider extends ContentProvider {

    private static final String METHOD_GET_IGNORE_LIST = "METHOD_GET_IGNORE_LIST";
    private static final String EXTRA_KEY_IGNORE_LIST = "EXTRA_KEY_IGNORE_LIST";

    private static final String METHOD_ADD_IGNORE_LIST = "METHOD_ADD_IGNORE_LIST";
    private static final String EXTRA_KEY_ADD_APP_LIST = "EXTRA_KEY_ADD_APP_LIST";

    private static final String METHOD_REMOVE_APP_FROM_IGNORE_LIST = "METHOD_REMOVE_APP_FROM_IGNORE_LIST";
    private static final String EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST = "EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST";

    /**
     * Serialises the read, and each read-modify-write sequence, inside call on one provider
     * instance.
     */
    private final Object lock = new Object();

    private static Uri buildIgnoreListUri (Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".ignore_list" + "/");
    }

    public static ArrayList<String> getIgnoreList () {
        Bundle stringArrayBundle = AppContext.getContext().getContentResolver().call(buildIgnoreListUri(AppContext.getContext()), METHOD_GET_IGNORE_LIST, null, null);
        // A null reply becomes an empty list rather than null.
        if (stringArrayBundle == null) {
            return new ArrayList<>();
        } else {
            return stringArrayBundle.getStringArrayList(EXTRA_KEY_IGNORE_LIST);
        }
    }

    public static void removeFromIgnoreList (String pkgName) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST, pkgName);

        AppContext.getContext().getContentResolver().call(buildIgnoreListUri(AppContext.getContext()), METHOD_REMOVE_APP_FROM_IGNORE_LIST, null, extras);
    }

    public static void addToIgnoreList(ArrayList<String> pkgList) {
        Bundle extras = new Bundle();
        // The list travels in the extras, where call reads it back under EXTRA_KEY_ADD_APP_LIST.
        extras.putStringArrayList(EXTRA_KEY_ADD_APP_LIST, pkgList);

        AppContext.getContext().getContentResolver().call(buildIgnoreListUri(AppContext.getContext()), METHOD_ADD_IGNORE_LIST, null, extras);
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The store is opened on every call, and the list is read from it each time rather than
        // cached in the provider.
        PreferenceStore2 ignorePref = PreferenceStore2.open(AppContext.getContext(), "rocket_clean_ignore_list");
        if (TextUtils.equals(method, METHOD_GET_IGNORE_LIST)) {
            synchronized (lock) {
                Bundle stringArrayBundle = new Bundle();
                ArrayList<String> ignoreList = new ArrayList<>();
                // Empty entries are dropped, so an empty string yields an empty list and "a,b"
                // yields [a, b].
                for (String appPkg : ignorePref.getString("PREF_KEY_IGNORE_LIST", "").split(",")) {
                    if (!TextUtils.equals(appPkg, "")) {
                        ignoreList.add(appPkg);
                    }
                }
                stringArrayBundle.putStringArrayList(EXTRA_KEY_IGNORE_LIST, ignoreList);
                return stringArrayBundle;
            }
        } else if (TextUtils.equals(method, METHOD_ADD_IGNORE_LIST)) {
            synchronized (lock) {
                ArrayList<String> pkgList = extras.getStringArrayList(EXTRA_KEY_ADD_APP_LIST);
                ArrayList<String> ignoreList = getIgnoreList();
                for (String pkg : pkgList) {
                    // Packages already present are skipped, so adding b and c to "a,b" stores
                    // "a,b,c".
                    if (!ignoreList.contains(pkg)) {
                        ignoreList.add(pkg);
                    }
                }
                ignorePref.putString("PREF_KEY_IGNORE_LIST", TextUtils.join(",", ignoreList));
                return null;
            }
        } else if (TextUtils.equals(method, METHOD_REMOVE_APP_FROM_IGNORE_LIST)) {
            synchronized (lock) {
                String pkg = extras.getString(EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST);
                ArrayList<String> ignoreList = getIgnoreList();
                // Removes the first match only. Since add never inserts duplicates, that clears
                // the package; an absent package leaves the rewritten string unchanged.
                ignoreList.remove(pkg);
                ignorePref.putString("PREF_KEY_IGNORE_LIST", TextUtils.join(",", ignoreList));
                return null;
            }
        }
        // Unknown method names get a null reply.
        return null;
    }
}
