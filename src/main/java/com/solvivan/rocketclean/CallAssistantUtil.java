package com.solvivan.rocketclean;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * A contact's phone number; two are equal when their numbers are.
     */
    public static final class Contact {
        public String name;
        public String number;
        public String photoUri;

        @Override
        public boolean equals(Object other) {
            return other instanceof Contact && TextUtils.equals(number, ((Contact) other).number);
        }

        @Override
        public int hashCode() {
            return number == null ? 0 : number.hashCode();
        }

        @Override
        public String toString() {
            return name == null ? "" : name;
        }
    }

    /**
     * Every phone number of the contacts; empty when READ_CONTACTS is not held.
     */
    public static List<Contact> getContacts() {
        List<Contact> contacts = new ArrayList<>();
        try {
            Cursor cursor = AppContext.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null, null);
            if (cursor == null) {
                return contacts;
            }
            try {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.name = cursor.getString(0);
                    contact.number = cursor.getString(1);
                    contact.photoUri = cursor.getString(2);
                    contacts.add(contact);
                }
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            // no permission or no contacts provider
        }
        return contacts;
    }

    /**
     * Opens the dialer with the number.
     */
    public static void openNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getContext().startActivity(intent);
        } catch (RuntimeException e) {
            // no dialer
        }
    }

    /**
     * Calls can be ended only with ANSWER_PHONE_CALLS from API 28; the hint asks for it.
     */
    public static boolean shouldShowDefaultAppHint() {
        return Build.VERSION.SDK_INT >= 28 && !isGranted(AppContext.getContext(), Manifest.permission.ANSWER_PHONE_CALLS);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
