/*
 * Static accessors over the "PREF_FILE_SMART_LOCKER" store. They cover a wake screen time window
 * kept as one string, an auto wake switch that defaults to off and a vital notification switch
 * that defaults to on. Each call opens the store again and reads or writes one key.
 * WakeScreenDuration converts between four ints and the "&%&"-joined text.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

public final class SmartLockerPrefs {

    /**
     * A missing or empty value gives the default window, 7:00 to 23:00. A stored value is parsed
     * by the string constructor.
     */
    public static WakeScreenDuration getWakeScreenDuration() {
        PreferenceStore2 store = PreferenceStore2.openStore(
                AppContext.getContext(), "PREF_FILE_SMART_LOCKER");
        String savedText = store.getString("PREF_KEY_WAKE_SCREEN_DURATION", null);
        return TextUtils.isEmpty(savedText) ? new WakeScreenDuration()
                : new WakeScreenDuration(savedText);
    }

    public static void setAutoWakeScreenOpen(boolean isOpen) {
        PreferenceStore2 store = PreferenceStore2.openStore(
                AppContext.getContext(), "PREF_FILE_SMART_LOCKER");
        store.putBoolean("PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN", isOpen);
    }

    public static boolean isAutoWakeScreenOpen() {
        PreferenceStore2 store = PreferenceStore2.openStore(
                AppContext.getContext(), "PREF_FILE_SMART_LOCKER");
        return store.getBoolean("PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN", false);
    }

    /**
     * Whether notifications that arrive while the lock screen is up are kept for its notification
     * list. On until the user turns it off in the list's settings view.
     */
    public static boolean isVitalNotificationEnabled() {
        PreferenceStore2 store = PreferenceStore2.openStore(
                AppContext.getContext(), "PREF_FILE_SMART_LOCKER");
        return store.getBoolean("PREF_KEY_VITAL_NOTIFICATION_ENABLED", true);
    }

    public static void setVitalNotificationEnabled(boolean enabled) {
        PreferenceStore2 store = PreferenceStore2.openStore(
                AppContext.getContext(), "PREF_FILE_SMART_LOCKER");
        store.putBoolean("PREF_KEY_VITAL_NOTIFICATION_ENABLED", enabled);
    }

    /**
     * Four public, mutable ints for a start time and an end time. The string form joins them in
     * that order with "&%&".
     */
    public static final class WakeScreenDuration {
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;

        public WakeScreenDuration(int startHour, int startMinute, int endHour, int endMinute) {
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        /**
         * Splits on "&%&", whose characters are not special in a regex, and needs at least four
         * parts; later parts are ignored. Fewer parts throw ArrayIndexOutOfBoundsException, and a
         * non-numeric part throws NumberFormatException.
         */
        public WakeScreenDuration(String stringValue) {
            String[] values = stringValue.split("&%&");
            this.startHour = Integer.valueOf(values[0]);
            this.startMinute = Integer.valueOf(values[1]);
            this.endHour = Integer.valueOf(values[2]);
            this.endMinute = Integer.valueOf(values[3]);
        }

        public WakeScreenDuration() {
            // The default text parses to 7, 0, 23 and 0.
            this("7&%&00&%&23&%&00");
        }

        /**
         * Ints print without leading zeros, so the default comes out as "7&%&0&%&23&%&0". That
         * parses back to the same four values, though the text differs.
         */
        @Override public String toString() {
            return startHour + "&%&" + startMinute
                    + "&%&" + endHour + "&%&"
                    + endMinute;
        }
    }

}
