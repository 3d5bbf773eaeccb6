/*
 * Keeps the HTTP validators (Last-Modified and ETag) and the SDK version of the local config file
 * for one config name. They are persisted as a small JSON string under
 * SP_KEY_REMOTE_FILE_LAST_MODIFY_INFO in that name's preference file. load rebuilds an instance
 * from disk, package code edits the fields directly, and save writes them back.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheInfo {
    String lastModified;
    String eTag;
    String desFileSdkVersion;

    private CacheInfo() {
    }

    /**
     * Returns a fresh instance on every call. With no stored JSON all three fields stay null. When
     * parsing fails the error is reported and the fields also stay null, because the JSONObject
     * constructor throws before any field is set.
     */
    public static CacheInfo load(Context context, String fileName) {
        CacheInfo cacheInfo = new CacheInfo();
        String json = ConfigStore.getStringPref(context, fileName, ConfigStore
                .SP_KEY_REMOTE_FILE_LAST_MODIFY_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString yields an empty string for a key that is absent from the stored JSON.
                cacheInfo.lastModified = jsonObject.optString("lastModified");
                cacheInfo.eTag = jsonObject.optString("eTag");
                cacheInfo.desFileSdkVersion = jsonObject.optString("desFileSdkVersion");
                DebugLog.logInfo("GEConfig","readFromDisk " +
                        "" + (" lastModified  " + cacheInfo.lastModified +
                        "  eTag  " + cacheInfo.eTag +
                        "  desFileSdkVersion  " + cacheInfo.desFileSdkVersion));
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable t) {
                }
            }

        }
        return cacheInfo;
    }

    /**
     * A null field is left out of the JSON, because org.json's put with a null value removes the
     * key; load later reads that key back as an empty string.
     */
    private String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("lastModified", lastModified);
            json.put("eTag", eTag);
            json.put("desFileSdkVersion", desFileSdkVersion);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable t) {
            }
        }
        return null;
    }

    /**
     * Nothing is written when serialization returns null, so the stored copy keeps its previous
     * value.
     */
    final void save(Context context, String fileName) {
        String json = toJson();
        if (json != null) {
            ConfigStore.putStringPref(context, fileName, ConfigStore
                    .SP_KEY_REMOTE_FILE_LAST_MODIFY_INFO, json);
        }
    }
}
