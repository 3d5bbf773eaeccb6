/*
 * Keeps app feature switches, a sensitivity index and a module type in one preference file through
 * PreferenceStore2. Most keys get a static getter, and many a setter; each getter passes a default
 * that applies while the key was never written. As a ContentProvider it serves no data: query,
 * getType and insert return null, and update and delete report 0 rows. It mainly supplies a URI
 * space. Some setters call notifyChange on a URI from buildSwitchUri so observers of that URI hear
 * about the change, while the rest write without notice. setSmartChargingOn ties smart charging to
 * the charging report and smart locker switches through remote config.
 */
package com.solvivan.rocketclean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Locale;

public class PreferenceSwitchProvider extends ContentProvider {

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

    /**
     * Returning true tells the platform the provider started. No setup is needed, because the
     * static accessors go straight to PreferenceStore2.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }


    /**
     * Every accessor opens this one file, so keys must stay unique across all switches here.
     */
    private static final String FILE_NAME = "rocket_clean_setting";

    public static void setGameBoostReminder(Context context, boolean reminder) {
        // Uses a literal key rather than a constant, so its getter below must spell it
        // identically; it shares the reminder default of true.
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean("PREF_KEY_SWITCH_GAME_BOOST_REMINDER", reminder);
    }

    public static boolean isGameBoostReminderOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean("PREF_KEY_SWITCH_GAME_BOOST_REMINDER", DEFAULT_REMINDER_SWITCH);
    }

    /**
     * Changing any key string here makes earlier stored values unreachable, so the getter falls
     * back to its default for existing installs.
     */
    private static final String KEY_TEMPERATURE_UNIT_SWITCH = "PREF_LEY_SWITCH_TEMPERATURE_UNIT";

    private static final String KEY_CPU_REMINDER_SWITCH = "PREF_KEY_SWITCH_CPU_REMINDER";
    private static final String KEY_HIGH_TEMPERATURE_REMINDER_SWITCH = "PREF_KEY_SWITCH_HIGH_TEMPERATURE_REMINDER";
    private static final String KEY_CHARGING_FULL_POWER_REMINDER_SWITCH = "PREF_KEY_SWITCH_CHARGING_FULL_POW_REMINDER";
    private static final String KEY_BATTERY_REMINDER_SWITCH = "PREF_KEY_SWITCH_BATTERY_REMINDER";
    private static final String KEY_JUNK_REMINDER_SWITCH = "PREF_KEY_SWITCH_JUNK_REMINDER";
    private static final String KEY_BOOST_REMINDER_SWITCH = "PREF_KEY_SWITCH_BOOST_REMINDER";
    private static final String KEY_APK_REMOVAL_SWITCH = "PREF_KEY_APK_REMOVAL_SWITCH";

    /**
     * Battery, boost, junk, CPU and game boost reminders all default to on through
     * DEFAULT_REMINDER_SWITCH.
     */
    public static boolean isBatteryReminderOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_BATTERY_REMINDER_SWITCH, DEFAULT_REMINDER_SWITCH);
    }

    public static void setBatteryReminder(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_BATTERY_REMINDER_SWITCH, open);
    }

    public static boolean isBoostReminderOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_BOOST_REMINDER_SWITCH, DEFAULT_REMINDER_SWITCH);
    }

    public static void setBoostReminder(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_BOOST_REMINDER_SWITCH, open);
    }

    public static boolean isJunkReminderOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_JUNK_REMINDER_SWITCH, DEFAULT_REMINDER_SWITCH);
    }

    public static void setJunkReminder(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_JUNK_REMINDER_SWITCH, open);
    }

    /**
     * Charging full power and high temperature reminders default to off, and nothing in this class
     * writes their keys.
     */
    public static boolean isChargingFullPowerReminderOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_CHARGING_FULL_POWER_REMINDER_SWITCH, DEFAULT_CHARGING_FULL_POWER_REMINDER_SWITCH);
    }

    public static boolean isHighTemperatureReminderOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_HIGH_TEMPERATURE_REMINDER_SWITCH, DEFAULT_HIGH_TEMPERATURE_REMINDER_SWITCH);
    }

    public static boolean isCpuReminderOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_CPU_REMINDER_SWITCH, DEFAULT_REMINDER_SWITCH);
    }

    public static void setCpuReminderOn(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_CPU_REMINDER_SWITCH, open);
    }

    /**
     * With no stored value, the result depends on the default locale: Locale.US (en_US) gives
     * false, while en_GB, fr_FR or a bare en gives true, since only exact equality with Locale.US
     * counts.
     */
    public static boolean isTemperatureUnitMetric(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_TEMPERATURE_UNIT_SWITCH, !Locale.getDefault().equals(Locale.US));
    }

    private static final String KEY_SHAKE_BOOST_SWITCH = "PREF_KEY_SHAKE_BOOST_SWITCH";
    private static final String KEY_SHAKE_BOOST_SENSITIVITY_INDEX = "PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX";

    public static boolean isShakeBoostOn(Context context) {
        // Shake boost defaults to off and its sensitivity index to 1;
        // setShakeBoostSensitivityIndex stores whatever int it is given.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_SHAKE_BOOST_SWITCH, DEFAULT_SHAKE_BOOST_SWITCH);
    }

    public static int getShakeBoostSensitivityIndex(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX, DEFAULT_SHAKE_BOOST_SENSITIVITY_INDEX);
    }

    private static final String KEY_NOTIFICATION_TOGGLE_SWITCH = "PREF_KEY_SWITCH_NOTIFICATION_TOGGLE";

    private static final String KEY_SWITCH_SMART_CHARGING = "PREF_KEY_SWITCH_SMART_CHARGING";
    private static final String KEY_SWITCH_SMART_LOCKER = "PREF_KEY_SWITCH_SMART_LOCKER_NEW";

    public static boolean isSmartChargingEnabled(Context context) {
        // Reads the same key as isSmartChargingSwitchOn but through the overload with no default,
        // so PreferenceStore2 decides the never-written case, not DEFAULT_SWITCH_SMART_CHARGING.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_SWITCH_SMART_CHARGING);
    }

    public static boolean isSmartChargingSwitchOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_SWITCH_SMART_CHARGING, DEFAULT_SWITCH_SMART_CHARGING);
    }

    /**
     * Unlike setSmartChargingOn, this always writes, records module type 3 even when the value is
     * unchanged, and marks a user close on every off call. It notifies observers last, after all
     * writes are stored.
     */
    public static void setSmartChargingSwitch(Context context, boolean open) {
        PreferenceStore2 preferenceStore2 = PreferenceStore2.getInstance(context, FILE_NAME);
        preferenceStore2.putBoolean(KEY_SWITCH_SMART_CHARGING, open);
        preferenceStore2.putInt(KEY_LAST_SWITCH_SMART_CHARGING_MODULE_TYPE, 3);
        if (!open) {
            PreferenceStore2.getInstance(context, FILE_NAME).putBoolean("PREF_KEY_IS_SMART_CHARGING_USER_CLOSED_BEFORE", true);
        }
        context.getContentResolver().notifyChange(
                buildSwitchUri(context, PATH_SMART_CHARGING_SWITCH), null);
    }

    public static boolean isSmartLockerOn(Context context) {
        // Same no-default overload as isSmartChargingEnabled; isSmartLockerSwitchOn below falls
        // back to false instead.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_SWITCH_SMART_LOCKER);
    }

    public static boolean isSmartLockerSwitchOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_SWITCH_SMART_LOCKER, false);
    }

    public static void setSmartLockerOn(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_SWITCH_SMART_LOCKER, open);
        // Here the notify comes before the user-closed flag is written, and the URI's package name
        // comes from AppContext.getContext() rather than the passed context.
        context.getContentResolver().notifyChange(
                buildSwitchUri(AppContext.getContext(), PATH_SMART_LOCK_SWITCH), null);
        if (!open) {
            PreferenceStore2.getInstance(context, FILE_NAME).putBoolean("PREF_KEY_IS_SMART_LOCKER_USER_CLOSED_BEFORE", true);
        }
    }

    private static final String KEY_MESSAGE_REMINDER = "PREF_KEY_MESSAGE_REMINDER_OPENED";

    public static boolean isMessageReminderOpened(Context context) {
        // Message, blocker and call reminders default to off, unlike the other reminders.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_MESSAGE_REMINDER, false);
    }

    public static void setMessageReminderOpened(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_MESSAGE_REMINDER, open);
        context.getContentResolver().notifyChange(
                buildSwitchUri(AppContext.getContext(), PATH_MESSAGE_REMINDER_SWITCH), null);
    }

    private static final String KEY_BLOCKER_REMINDER_OPENED = "PREF_KEY_BLOCKER_REMINDER_OPENED";

    public static boolean isBlockerReminderOpened(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_BLOCKER_REMINDER_OPENED, false);
    }

    public static void setBlockerReminderOpened(Context context, boolean open) {
        // Writes without notifyChange, so URI observers are not told about blocker reminder
        // changes.
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_BLOCKER_REMINDER_OPENED, open);
    }

    private static final String KEY_CALL_REMINDER_OPENED = "PREF_KEY_CALL_REMINDER_OPENED";

    public static boolean isCallReminderOpened(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_CALL_REMINDER_OPENED, false);
    }

    public static void setCallReminderOpened(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_CALL_REMINDER_OPENED, open);
        // The store uses the passed context, but the resolver and URI both come from
        // AppContext.getContext().
        AppContext.getContext().getContentResolver().notifyChange(
                buildSwitchUri(AppContext.getContext(), PATH_CALL_REMINDER_SWITCH), null);
    }

    private static final String KEY_NOTIFICATION_SECURITY_SWITCH = "PREF_KEY_NOTIFICATION_SECURITY_SWITCH";

    public static boolean isNotificationSecurityOn(Context context) {
        // All notification switches in this block default to on; in this class only security,
        // clipboard and wifi boost have setters.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_SECURITY_SWITCH, DEFAULT_NOTIFICATION_SECURITY_SWITCH);
    }

    public static void setNotificationSecurityOn(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_NOTIFICATION_SECURITY_SWITCH, open);
    }

    private static final String KEY_NOTIFICATION_CLIPBOARD_SWITCH = "PREF_KEY_NOTIFICATION_CLIPBOARD_SWITCH";

    public static boolean isNotificationClipboardOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_CLIPBOARD_SWITCH, DEFAULT_NOTIFICATION_CLIPBOARD_SWITCH);
    }

    public static void setNotificationClipboardOn(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_NOTIFICATION_CLIPBOARD_SWITCH, open);
    }

    private static final String KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH = "PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH";

    public static boolean isNotificationBrowsingHistoryOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH, DEFAULT_NOTIFICATION_BROWSING_HISTORY_SWITCH);
    }

    private static final String KEY_NOTIFICATION_ABN_DATA_USAGE_SWITCH = "PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";

    public static boolean isNotificationAbnormalDataUsageOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_ABN_DATA_USAGE_SWITCH, DEFAULT_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH);
    }

    private static final String KEY_NOTIFICATION_FULL_SCAN_SWITCH = "PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH";

    public static boolean isNotificationFullScanOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_FULL_SCAN_SWITCH, DEFAULT_NOTIFICATION_FULL_SCAN_SWITCH);
    }

    private static final String KEY_NOTIFICATION_WIFI_BOOST_SWITCH = "PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH";

    public static boolean isNotificationWifiBoostOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_WIFI_BOOST_SWITCH, DEFAULT_NOTIFICATION_WIFI_BOOST_SWITCH);
    }

    public static void setNotificationWifiBoostOn(Context context, boolean open) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_NOTIFICATION_WIFI_BOOST_SWITCH, open);
    }

    private static final String KEY_NOTIFICATION_BATTERY_COOLER_SWITCH = "PREF_KEY_NOTIFICATION_BATTERY_COOLER_SWITCH";

    public static boolean isNotificationBatteryCoolerOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_BATTERY_COOLER_SWITCH, DEFAULT_NOTIFICATION_BATTERY_COOLER_SWITCH);
    }

    private static final String KEY_CHARGING_REPORT_SWITCH = "PREF_KEY_SWITCH_CHARGING_REPORT";

    public static boolean isChargingReportOn(Context context) {
        // Defaults to off; in this class only setSmartChargingOn writes it, and only ever to true.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_CHARGING_REPORT_SWITCH, DEFAULT_CHARGING_REPORT_SWITCH);
    }

    public static void setSmartChargingOn(Context context, boolean isOpen, int moduleType) {
        PreferenceStore2 preferenceStore2 = PreferenceStore2.getInstance(context, FILE_NAME);
        // The switch, the module type and the notify are written only when isOpen differs from the
        // stored value (absent counts as false). Example: with nothing stored, (true, 5) stores
        // true and type 5 and notifies; a later (true, 7) writes none of them, so the type stays
        // 5.
        if (isOpen != preferenceStore2.getBoolean(KEY_SWITCH_SMART_CHARGING, DEFAULT_SWITCH_SMART_CHARGING)) {
            preferenceStore2.putBoolean(KEY_SWITCH_SMART_CHARGING, isOpen);
            preferenceStore2.putInt(KEY_LAST_SWITCH_SMART_CHARGING_MODULE_TYPE, moduleType);
            context.getContentResolver().notifyChange(
                    buildSwitchUri(context, PATH_SMART_CHARGING_SWITCH), null);
        }

        // This branch runs on every call, changed or not, so each on call may rewrite charging
        // report and smart locker to true.
        if (isOpen) {
            // ConfigReader's first argument is the fallback, so an absent config path leaves
            // charging report untouched.
            if (ConfigReader.getBoolean(false, new String[] {"Application", "FeatureRelation", "Charging", "ChargingReport"})) {
                PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_CHARGING_REPORT_SWITCH, true);
                context.getContentResolver().notifyChange(
                        buildSwitchUri(context, PATH_CHARGING_REPORT_SWITCH), null);
            }
            // When this Autopilot flag is true, smart locker is turned on as well; that stores the
            // switch, notifies its own URI and leaves the user-closed flag alone.
            if (AutopilotConfig.getBoolean("topic-1521533918805-70", "smartlock_switch", false)) {
                PreferenceSwitchProvider.setSmartLockerOn(context, true);
            }
        } else {
            // Every off call sets the user-closed flag, even when smart charging was already off
            // and nothing else was written.
            PreferenceStore2.getInstance(context, FILE_NAME).putBoolean("PREF_KEY_IS_SMART_CHARGING_USER_CLOSED_BEFORE", true);
        }
    }

    public static boolean isResidualJunkOn(Context context) {
        // Residual junk and APK removal default to on, and their setters write without notifying.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_RESIDUAL_JUNK_SWITCH, DEFAULT_RESIDUAL_JUNK_SWITCH);
    }

    private static final String KEY_RESIDUAL_JUNK_SWITCH = "PREF_KEY_RESIDUAL_JUNK_SWITCH";

    public static void setResidualJunkSwitch(Context context, boolean isOpen) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_RESIDUAL_JUNK_SWITCH, isOpen);
    }

    public static boolean isApkRemovalOn(Context context) {
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_APK_REMOVAL_SWITCH, DEFAULT_APK_REMOVAL_SWITCH);
    }

    public static void setApkRemovalSwitch(Context context, boolean isOpen) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_APK_REMOVAL_SWITCH, isOpen);
    }

    /**
     * Turns the call and blocker reminders on unconditionally, and the message reminder only when
     * its config flag is true; only the call and message setters notify observers.
     */
    public static void enableDefaultReminders(Context context) {
        setCallReminderOpened(context, true);
        setBlockerReminderOpened(context, true);
        if (ConfigReader.getBoolean(false,
                new String[] {"Application", "FeatureRelation", "CallAssistant", "MessageAssistant"})) {
            setMessageReminderOpened(context, true);
        }
    }

    private static final String KEY_LAST_SWITCH_SMART_CHARGING_MODULE_TYPE = "PREF_KEY_LAST_SWITCH_SMART_CHARGING_MODULE_TYPE";

    public static int getSmartChargingModuleType(Context context) {
        // -1 means no module type was ever written; setSmartChargingSwitch writes 3 and
        // setSmartChargingOn writes the caller's value.
        return PreferenceStore2.getInstance(context, FILE_NAME).getInt(KEY_LAST_SWITCH_SMART_CHARGING_MODULE_TYPE, -1);
    }

    public static Uri buildSwitchUri(Context context, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/" + key + "/");
    }

    public static void setNotificationToggleOn(Context context, boolean isOpen) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_NOTIFICATION_TOGGLE_SWITCH, isOpen);
        context.getContentResolver().notifyChange(
                buildSwitchUri(context, PATH_NOTIFICATION_TOGGLE_SWITCH), null);
    }

    public static boolean isNotificationToggleOpened2(Context context) {
        boolean defaultOn = ConfigReader.getBoolean(DEFAULT_SWITCH_NOTIFICATION_TOGGLE,
                new String[] {"Application", "Modules", "Toggle", "IfDefaultOn"});
        // Returns the stored value, or the configured default (DEFAULT_SWITCH_NOTIFICATION_TOGGLE
        // when the config path is absent) when no value is stored.
        return PreferenceStore2.getInstance(context, FILE_NAME).getBoolean(KEY_NOTIFICATION_TOGGLE_SWITCH, defaultOn);
    }

    public static void setShakeBoostOn(Context context, boolean isOpen) {
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_SHAKE_BOOST_SWITCH, isOpen);
        context.getContentResolver().notifyChange(
                buildSwitchUri(context, PATH_SHAKE_BOOST_SWITCH), null);
    }

    public static void setShakeBoostSensitivityIndex(Context context, int index) {
        // Stores the index as given and notifies on its own path, separate from the shake boost
        // switch path.
        PreferenceStore2.getInstance(context, FILE_NAME).putInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX, index);
        context.getContentResolver().notifyChange(
                buildSwitchUri(context, PATH_SHAKE_BOOST_SENSITIVITY_INDEX), null);
    }

    public static void setTemperatureUnitSwitch(Context context, boolean isOpen) {
        // Once this is written, isTemperatureUnitMetric returns the stored value and no longer
        // uses the locale-based default.
        PreferenceStore2.getInstance(context, FILE_NAME).putBoolean(KEY_TEMPERATURE_UNIT_SWITCH, isOpen);
        context.getContentResolver().notifyChange(
                buildSwitchUri(context, PATH_TEMPERATURE_UNIT_SWITCH), null);
    }

    /**
     * Path segments for buildSwitchUri. Settings without a path here, such as the battery
     * reminder, have no change URI.
     */
    private static final String PATH_NOTIFICATION_TOGGLE_SWITCH = "PATH_NOTIFICATION_TOGGLE_SWITCH";
    private static final String PATH_TEMPERATURE_UNIT_SWITCH = "PATH_TEMPERATURE_UNIT_SWITCH";
    private static final String PATH_SHAKE_BOOST_SWITCH = "PATH_SHAKE_BOOST_SWITCH";
    private static final String PATH_SHAKE_BOOST_SENSITIVITY_INDEX = "PATH_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String PATH_MESSAGE_REMINDER_SWITCH = "PATH_MESSAGE_REMINDER_SWITCH";
    private static final String PATH_CALL_REMINDER_SWITCH = "PATH_CALL_REMINDER_SWITCH";
    private static final String PATH_SMART_LOCK_SWITCH = "PATH_SMART_LOCK_SWITCH";
    private static final String PATH_CHARGING_REPORT_SWITCH = "PATH_CHARGING_REPORT_SWITCH";
    private static final String PATH_SMART_CHARGING_SWITCH = "PATH_SMART_CHARGING_SWITCH";


    /**
     * These defaults apply only while a key has never been written, so changing one alters
     * behaviour only for installs with no stored value.
     */
    private static final boolean DEFAULT_REMINDER_SWITCH = true;
    private static final boolean DEFAULT_SWITCH_SMART_CHARGING = false;
    private static final boolean DEFAULT_CHARGING_FULL_POWER_REMINDER_SWITCH = false;
    private static final boolean DEFAULT_HIGH_TEMPERATURE_REMINDER_SWITCH = false;
    private static final boolean DEFAULT_NOTIFICATION_SECURITY_SWITCH = true;
    private static final boolean DEFAULT_NOTIFICATION_CLIPBOARD_SWITCH = true;
    private static final boolean DEFAULT_NOTIFICATION_BROWSING_HISTORY_SWITCH = true;
    private static final boolean DEFAULT_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH = true;
    private static final boolean DEFAULT_NOTIFICATION_FULL_SCAN_SWITCH = true;
    private static final boolean DEFAULT_CHARGING_REPORT_SWITCH = false;
    private static final boolean DEFAULT_SWITCH_NOTIFICATION_TOGGLE = true;
    private static final boolean DEFAULT_SHAKE_BOOST_SWITCH = false;
    private static final int DEFAULT_SHAKE_BOOST_SENSITIVITY_INDEX = 1;
    private static final boolean DEFAULT_NOTIFICATION_WIFI_BOOST_SWITCH = true;
    private static final boolean DEFAULT_NOTIFICATION_BATTERY_COOLER_SWITCH = true;
    private static final boolean DEFAULT_RESIDUAL_JUNK_SWITCH = true;
    private static final boolean DEFAULT_APK_REMOVAL_SWITCH = true;
}
