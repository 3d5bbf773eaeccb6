package com.solvivan.rocketclean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

/**
 * Call assistant support checks: the device can place calls, the feature is enabled in config, and
 * the permissions needed to know who is calling.
 */
public final class CallAssistantUtil {
    private CallAssistantUtil() {
    }

    /**
     * On when the device has telephony and config "Application/Modules/CallAssistant/Enable" is
     * not false.
     */
    public static boolean isSupported() {
        Context context = AppContext.getContext();
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && ConfigReader.getBoolean(true, new String[]{"Application", "Modules", "CallAssistant", "Enable"});
    }

    /**
     * The incoming number can be read: phone state, plus call log from API 28.
     */
    public static boolean hasNumberAccess() {
        Context context = AppContext.getContext();
        if (!isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }
        return Build.VERSION.SDK_INT < 28 || isGranted(context, Manifest.permission.READ_CALL_LOG);
    }

    /**
     * The home screen needs the number and the contacts to name the caller.
     */
    public static boolean isHomeAvailable() {
        return hasNumberAccess() && isGranted(AppContext.getContext(), Manifest.permission.READ_CONTACTS);
    }

    /**
     * Name of the contact with this number, or null. Needs READ_CONTACTS.
     */
    public static String queryNumber(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = AppContext.getContext().getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Number of messages in the SMS inbox from this number; 0 when none can be read (READ_SMS not
     * held or no SMS provider).
     */
    public static int querySms(String number) {
        try {
            Cursor cursor = AppContext.getContext().getContentResolver().query(
                    Uri.parse("content://sms/inbox"), new String[]{"_id"}, "address = ?", new String[]{number}, null);
            if (cursor == null) {
                return 0;
            }
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
