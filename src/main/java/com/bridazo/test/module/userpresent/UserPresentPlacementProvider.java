/*
 * Connects callers to a ContentProvider through its call() method, addressed by the authority
 * "<package name>.user_present_placement". isUserPresented and registerDynamicContent are static
 * client helpers. Each puts a method name and optional extras into a Bundle, sends it with
 * ContentProviderCaller, and reads one boolean from the reply. call() is the receiving side and
 * dispatches on the method name to UserPresentDetector or DynamicContentRegistry. On the client, a
 * null reply, a missing key and an exception all read as false.
 */
package com.bridazo.test.module.userpresent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ContentProviderCaller;

public class UserPresentPlacementProvider extends ContentProvider {
    private static final String METHOD_REGISTER_DYNAMIC_CONTENT = "METHOD_REGISTER_DYNAMIC_CONTENT";

    private static final String EXTRA_KEY_DYNAMIC_CONTENT = "EXTRA_KEY_DYNAMIC_CONTENT";
    /**
     * call() reads this flag with false as the default when the key is absent.
     */
    private static final String EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING = "EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING";
    private static final String EXTRA_KEY_REGISTER_SUCCEED = "EXTRA_KEY_REGISTER_SUCCEED";
    private static final String METHOD_IS_USER_PRESENTED = "METHOD_IS_USER_PRESENTED";
    private static final String EXTRA_KEY_IS_USER_PRESENTED = "EXTRA_KEY_IS_USER_PRESENTED";

    private static Uri buildPlacementUri(Context context) {
        // The path after the authority is empty. call() takes no Uri, so only the authority
        // selects the provider.
        return Uri.parse("content://" + context.getPackageName() + ".user_present_placement/");
    }

    public static boolean isUserPresented() {
        try {
            Bundle result = ContentProviderCaller.callProvider(AppContext.getContext(), buildPlacementUri(AppContext.getContext()), METHOD_IS_USER_PRESENTED, null, null);
            // A null reply, a missing key and any exception all report false, so a caller cannot
            // tell "not present" from "provider unreachable".
            if (result == null) {
                return false;
            }
            return result.getBoolean(EXTRA_KEY_IS_USER_PRESENTED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean registerDynamicContent(IUserPresentDynamicContent dynamicContent) {
        try {
            Bundle extras = new Bundle();
            // The content travels as a Parcelable. The receiving side must set a class loader
            // before reading it back (see call()).
            extras.putParcelable(EXTRA_KEY_DYNAMIC_CONTENT, dynamicContent);
            Bundle result = ContentProviderCaller.callProvider(AppContext.getContext(), buildPlacementUri(AppContext.getContext()), METHOD_REGISTER_DYNAMIC_CONTENT, null, extras);
            if (result == null) return false;
            return result.getBoolean(EXTRA_KEY_REGISTER_SUCCEED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // The detector singleton is touched before dispatch, so it is created on every call,
        // including calls with an unknown method name.
        UserPresentDetector.getInstance();
        if (METHOD_REGISTER_DYNAMIC_CONTENT.equals(method)) {
            try {
                if (extras != null) {
                    // Without the app's class loader, getParcelable cannot resolve the custom
                    // Parcelable class of the content being registered.
                    extras.setClassLoader(AppContext.getContext().getClassLoader());
                    IUserPresentDynamicContent dynamicContent = extras.getParcelable(EXTRA_KEY_DYNAMIC_CONTENT);
                    boolean isEverlasting = extras.getBoolean(EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING, false);
                    boolean isRegistered = DynamicContentRegistry.getInstance().register(dynamicContent, isEverlasting);

                    result.putBoolean(EXTRA_KEY_REGISTER_SUCCEED, isRegistered);
                } else {
                    result.putBoolean(EXTRA_KEY_REGISTER_SUCCEED, false);
                }
            } catch (Exception e) {
                // If registration throws, no key is written, and the client reads the missing key
                // as false.
                e.printStackTrace();
            }
        } else if (METHOD_IS_USER_PRESENTED.equals(method)) {
            try {
                result.putBoolean(EXTRA_KEY_IS_USER_PRESENTED, UserPresentDetector.getInstance().isPresented());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An unknown method gets an empty Bundle back, which both client helpers also turn into
        // false.
        return result;
    }
}
