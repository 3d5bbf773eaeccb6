/*
 * Exposes one boolean preference, JUNK_AUTO_UPDATE in the LIB_CLEAN_PREFS store, through
 * ContentProvider.call. The set method stores whether arg equals "true", and the get method
 * returns the stored flag under the method's own name. query returns null and getType returns an
 * empty string, while insert, update and delete throw UnsupportedOperationException.
 */
package com.tormerio.device.clean.junk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvivan.rocketclean.PreferenceStore2;

public class JunkProvider extends ContentProvider {


    private static final String CALL_METHOD_GET_JUNK_AUTO_UPDATE = "CALL_METHOD_GET_JUNK_AUTO_UPDATE";
    private static final String CALL_METHOD_SET_JUNK_AUTO_UPDATE = "CALL_METHOD_SET_JUNK_AUTO_UPDATE";
    private static final String LIB_CLEAN_PREFS = "LIB_CLEAN_PREFS";


    public JunkProvider() {
    }

    // Reads or writes the junk auto-update flag in the clean library's preferences
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        final Bundle result = new Bundle();
        // A switch on a null String throws NullPointerException; any other unrecognised name
        // returns the empty Bundle.
        switch (method) {
            case CALL_METHOD_SET_JUNK_AUTO_UPDATE:
                // Any arg other than exactly "true", including null or "TRUE", stores false.
                PreferenceStore2.getInstance(getContext(), LIB_CLEAN_PREFS).putBoolean("JUNK_AUTO_UPDATE", TextUtils.equals(arg, "true"));
                break;
            case CALL_METHOD_GET_JUNK_AUTO_UPDATE:
                // Defaults to true when the flag has never been written.
                boolean enable = PreferenceStore2.getInstance(getContext(), LIB_CLEAN_PREFS).getBoolean("JUNK_AUTO_UPDATE", true);
                // The caller reads the result back under the key CALL_METHOD_GET_JUNK_AUTO_UPDATE.
                result.putBoolean(method, enable);
                break;
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
