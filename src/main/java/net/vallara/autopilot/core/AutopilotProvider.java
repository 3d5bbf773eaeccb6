package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.solvivan.rocketclean.AutopilotLogger;
import com.solvivan.rocketclean.RemoteConfigManager;

/**
 * Cross-process entry of the autopilot, hosted by the main process. Other processes ask it through
 * call(): "CALL_RTOT_INIT" makes sure the autopilot of the hosting process is set up, so its
 * topics can be served; "CALL_REQUEST_REMOTE_CONFIG_DEFAULT" does the same and then starts a fetch
 * of the remote config. Both answer with a bundle holding "RESULT" true when handled.
 */
public class AutopilotProvider extends ContentProvider {
    public static final String CALL_RTOT_INIT = "CALL_RTOT_INIT";
    public static final String CALL_REQUEST_REMOTE_CONFIG_DEFAULT = "CALL_REQUEST_REMOTE_CONFIG_DEFAULT";

    /**
     * Content URI of the provider: content://&lt;package&gt;.autopilot
     */
    public static Uri p(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".autopilot");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        Bundle result = new Bundle();
        if (context == null) {
            return result;
        }
        if (!CALL_RTOT_INIT.equals(method) && !CALL_REQUEST_REMOTE_CONFIG_DEFAULT.equals(method)) {
            return result;
        }
        RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
        manager.initialize(context);
        if (CALL_REQUEST_REMOTE_CONFIG_DEFAULT.equals(method)) {
            // Without a fetcher there is nothing to start; the request stays marked as sent.
            if (manager.downloadTask == null) {
                AutopilotLogger.debug("CALL_REQUEST_REMOTE_CONFIG_DEFAULT: remote config not set up");
                result.putBoolean("RESULT", false);
                return result;
            }
            manager.refreshRemotePilotConfig();
        }
        result.putBoolean("RESULT", true);
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
