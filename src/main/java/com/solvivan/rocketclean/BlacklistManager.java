/*
 * Keeps the call blacklist and decides whether an incoming call is ended. Numbers live in one
 * SQLite table reached through db(); addNumber and removeNumber write it and then store the
 * current time under KEY_BLACK_LIST in PREF_FILE. shouldBlock reads the blocking switches from
 * PREF_FILE through Prefs and then falls back to isBlacklisted, which reads the whole table and
 * compares each entry with PhoneNumberUtils.compare.
 */
package com.solvivan.rocketclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The call blacklist: blocked numbers in a SQLite table, and the blocking switches (private,
 * unknown, all numbers) in the "optimizer_call_assistant" preferences. Every change of the list
 * touches PREF_KEY_BLACK_LIST there, so observers registered with registerObserver reload.
 */
public final class BlacklistManager {
    static final String PREF_FILE = "optimizer_call_assistant";
    /**
     * The key holds a time stamp, not the list itself; its value changes on every add or remove,
     * which is what makes observers of this key fire.
     */
    static final String KEY_BLACK_LIST = "PREF_KEY_BLACK_LIST";

    /**
     * The switches and the change stamp in the "optimizer_call_assistant" preferences.
     */
    public static final class Prefs {
        private Prefs() {
        }

        public static boolean getBoolean(String key) {
            return PreferenceStore2.get(AppContext.getContext(), PREF_FILE).getBoolean(key);
        }

        public static void putBoolean(String key, boolean value) {
            PreferenceStore2.get(AppContext.getContext(), PREF_FILE).putBoolean(key, value);
        }

        static void putLong(String key, long value) {
            PreferenceStore2.get(AppContext.getContext(), PREF_FILE).putLong(key, value);
        }
    }

    private static final String TABLE = "blacklist";
    /**
     * Cached together with helperContext; db() builds a new Helper whenever AppContext returns a
     * different Context object, compared by identity.
     */
    private static Helper helper;
    private static Context helperContext;

    private BlacklistManager() {
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // onUpgrade is empty, so raising this version number would leave the existing table
            // unchanged.
            super(context, "call_blacklist.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // UNIQUE compares the exact text, so "+1 555" and "1555" are two rows, while adding
            // the same string twice keeps one.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT NOT NULL UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so two threads cannot both build a Helper for the same context.
     */
    private static synchronized SQLiteDatabase db() {
        Context context = AppContext.getContext();
        if (helper == null || helperContext != context) {
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    public static List<String> getBlacklist() {
        List<String> numbers = new ArrayList<>();
        // Ordered by _id, so the list comes back in the order the numbers were added.
        Cursor cursor = db().query(TABLE, new String[]{"number"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return numbers;
    }

    public static void addNumber(String number) {
        // A null or empty number is dropped before any write, so no change stamp is stored either.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("number", number);
        // With CONFLICT_IGNORE a duplicate number is skipped without an exception; the stamp below
        // is still written.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        Prefs.putLong(KEY_BLACK_LIST, System.currentTimeMillis());
    }

    public static void removeNumber(String number) {
        // Deletes only a row whose text equals number exactly; the stamp is written even when no
        // row matched.
        db().delete(TABLE, "number = ?", new String[]{number});
        Prefs.putLong(KEY_BLACK_LIST, System.currentTimeMillis());
    }

    /**
     * A number matches an entry written in another format too (PhoneNumberUtils.compare).
     */
    public static boolean isBlacklisted(String number) {
        // The table is read afresh on every call, so the cost grows with the list's length.
        for (String entry : getBlacklist()) {
            if (PhoneNumberUtils.compare(entry, number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether an incoming call from this number is to be ended. An empty number is a private one;
     * a number no contact has is an unknown one.
     */
    public static boolean shouldBlock(String number) {
        // The checks run in this order: block all, private, blacklist, unknown. Example: with
        // block all and block private both off, an empty number returns false here without
        // touching the table.
        if (Prefs.getBoolean("PREF_KEY_BLOCK_ALL_NUMBERS")) {
            return true;
        }
        if (TextUtils.isEmpty(number)) {
            return Prefs.getBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS");
        }
        if (isBlacklisted(number)) {
            return true;
        }
        // The contact lookup runs only when the unknown switch is on, because && stops at a false
        // left side; queryNumber needs READ_CONTACTS.
        return Prefs.getBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS") && CallAssistantUtil.queryNumber(number) == null;
    }

    public static void registerObserver(ContentObserver observer, String key) {
        // Pass KEY_BLACK_LIST as key to hear of list changes, or a switch key to hear of that
        // switch.
        PreferenceStore2.registerObserver(AppContext.getContext(), observer, PREF_FILE, key);
    }
}
