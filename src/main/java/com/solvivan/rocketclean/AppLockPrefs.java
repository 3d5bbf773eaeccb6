package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App lock settings and state: the password (pattern or PIN), the locked apps with their lock
 * time, the on/off switch, reset options, intruder selfie and disguise settings. Locked apps are
 * stored as "package:time" entries, comma separated.
 */
public final class AppLockPrefs {
    public static final int LOCK_TYPE_PATTERN = 101;
    public static final int LOCK_TYPE_PIN = 102;

    private static final String FILE_NAME = "optimizer_app_lock";

    private static final String KEY_ENABLED = "PREF_KEY_APP_LOCK_ENABLED";
    private static final String KEY_LOCK_TYPE = "PREF_KEY_LOCK_TYPE";
    private static final String KEY_PATTERN = "PREF_KEY_PATTERN";
    private static final String KEY_PIN = "PREF_KEY_PIN";
    private static final String KEY_LOCKED_APPS = "PREF_KEY_LOCKED_APPS";
    private static final String KEY_TEMP_UNLOCKED = "PREF_KEY_TEMP_UNLOCKED_PACKAGE";
    private static final String KEY_FORGOT_PASSWORD_TYPE = "PREF_KEY_FORGOT_PASSWORD_TYPE";
    private static final String KEY_SECURITY_QUESTION_INDEX = "PREF_KEY_SECURITY_QUESTION_INDEX";
    private static final String KEY_SECURITY_ANSWER = "PREF_KEY_SECURITY_ANSWER";
    private static final String KEY_RECOVERY_EMAIL = "PREF_KEY_RECOVERY_EMAIL";
    private static final String KEY_PATH_HIDDEN = "PREF_KEY_PATH_HIDDEN";
    private static final String KEY_USE_FINGERPRINT = "PREF_KEY_USE_FINGERPRINT";
    private static final String KEY_INTRUDER_ENABLED = "PREF_KEY_INTRUDER_SELFIE_ENABLED";
    private static final String KEY_INTRUDER_THRESHOLD = "PREF_KEY_INTRUDER_SELFIE_THRESHOLD";
    private static final String KEY_INTRUDER_BADGE = "PREF_KEY_INTRUDER_BADGE";
    private static final String KEY_NEW_INTRUDER = "PREF_KEY_NEW_INTRUDER";
    private static final String KEY_DISGUISE_CONFIGURED = "PREF_KEY_DISGUISE_CONFIGURED";
    private static final String KEY_DISGUISE_ENABLED = "PREF_KEY_DISGUISE_ENABLED";
    private static final String KEY_USAGE_ACCESS_PENDING = "PREF_KEY_USAGE_ACCESS_PENDING";
    private static final String KEY_USAGE_ACCESS_REQUEST_TIME = "PREF_KEY_USAGE_ACCESS_REQUEST_TIME";
    private static final String KEY_FIRST_UNLOCK_TIP_COUNT = "PREF_KEY_FIRST_UNLOCK_TIP_COUNT";

    /** Wrong entries before the intruder photo is taken, unless the user picks another number. */
    private static final int DEFAULT_INTRUDER_THRESHOLD = 2;

    private AppLockPrefs() {
    }

    private static PreferenceStore2 prefs() {
        return PreferenceStore2.getInstance(AppContext.getContext(), FILE_NAME);
    }

    // Switch and password

    public static boolean isAppLockEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static void enableAppLock() {
        prefs().putBoolean(KEY_ENABLED, true);
    }

    public static void disableAppLock() {
        prefs().putBoolean(KEY_ENABLED, false);
    }

    /**
     * True once a pattern or PIN has been saved.
     */
    public static boolean isSetUp() {
        switch (getLockType()) {
            case LOCK_TYPE_PATTERN:
                return !TextUtils.isEmpty(getPattern());
            case LOCK_TYPE_PIN:
                return !TextUtils.isEmpty(getPin());
            default:
                return false;
        }
    }

    /**
     * LOCK_TYPE_PATTERN or LOCK_TYPE_PIN; 0 before a password is set.
     */
    public static int getLockType() {
        return prefs().getInt(KEY_LOCK_TYPE, 0);
    }

    public static void setLockType(int lockType) {
        prefs().putInt(KEY_LOCK_TYPE, lockType);
    }

    public static String getPattern() {
        return prefs().getString(KEY_PATTERN, "");
    }

    public static void setPattern(String pattern) {
        prefs().putString(KEY_PATTERN, pattern);
    }

    public static String getPin() {
        return prefs().getString(KEY_PIN, "");
    }

    public static void setPin(String pin) {
        prefs().putString(KEY_PIN, pin);
    }

    // Locked apps

    /**
     * Locked packages with the time each was locked, in the order they were locked.
     */
    public static Map<String, Long> getLockedApps() {
        Map<String, Long> apps = new LinkedHashMap<>();
        String value = prefs().getString(KEY_LOCKED_APPS, "");
        if (TextUtils.isEmpty(value)) {
            return apps;
        }
        for (String entry : value.split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            long time = 0L;
            try {
                time = Long.parseLong(entry.substring(colon + 1));
            } catch (NumberFormatException e) {
                // keeps time 0
            }
            apps.put(entry.substring(0, colon), time);
        }
        return apps;
    }

    private static void saveLockedApps(Map<String, Long> apps) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Long> entry : apps.entrySet()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        prefs().putString(KEY_LOCKED_APPS, builder.toString());
    }

    public static int getLockedAppCount() {
        return getLockedApps().size();
    }

    public static void addLockedApp(String packageName) {
        Map<String, Long> apps = getLockedApps();
        if (!apps.containsKey(packageName)) {
            apps.put(packageName, System.currentTimeMillis());
            saveLockedApps(apps);
        }
    }

    public static void addLockedPackages(List<String> packageNames) {
        Map<String, Long> apps = getLockedApps();
        long now = System.currentTimeMillis();
        for (String packageName : packageNames) {
            if (!apps.containsKey(packageName)) {
                apps.put(packageName, now);
            }
        }
        saveLockedApps(apps);
    }

    public static void removeLockedApp(String packageName) {
        Map<String, Long> apps = getLockedApps();
        if (apps.remove(packageName) != null) {
            saveLockedApps(apps);
        }
    }

    /**
     * Lets the package open once without the lock screen, e.g. a settings screen the user is sent
     * to. relock takes the allowance back.
     */
    public static void unlock(String packageName) {
        prefs().putString(KEY_TEMP_UNLOCKED, packageName);
    }

    /**
     * The app is locked and not let through once by unlock.
     */
    public static boolean isAppLocked(String packageName) {
        return getLockedApps().containsKey(packageName)
                && !TextUtils.equals(prefs().getString(KEY_TEMP_UNLOCKED, ""), packageName);
    }

    public static void relock(String packageName) {
        if (TextUtils.equals(prefs().getString(KEY_TEMP_UNLOCKED, ""), packageName)) {
            prefs().remove(KEY_TEMP_UNLOCKED);
        }
    }

    // Forgotten password

    /**
     * 1 resets through the Google account, 3 through the security question, -1 has no reset
     * method.
     */
    public static int getForgotPasswordType() {
        return prefs().getInt(KEY_FORGOT_PASSWORD_TYPE, -1);
    }

    public static void setForgotPasswordType(int type) {
        prefs().putInt(KEY_FORGOT_PASSWORD_TYPE, type);
    }

    public static boolean isResetMethodSet() {
        return getSecurityQuestionIndex() != -1;
    }

    /**
     * Index of the chosen security question, or -1 when none is set.
     */
    public static int getSecurityQuestionIndex() {
        return prefs().getInt(KEY_SECURITY_QUESTION_INDEX, -1);
    }

    public static String getSecurityAnswer() {
        return prefs().getString(KEY_SECURITY_ANSWER, "");
    }

    public static void setSecurityQuestion(int index, String answer) {
        prefs().putInt(KEY_SECURITY_QUESTION_INDEX, index);
        prefs().putString(KEY_SECURITY_ANSWER, answer);
    }

    /**
     * The account shown on the reset page: the recovery e-mail if one was set, else "".
     */
    public static String getStoredAccount() {
        return prefs().getString(KEY_RECOVERY_EMAIL, "");
    }

    /**
     * Stores the recovery e-mail, which then becomes the way to reset a forgotten password.
     */
    public static void setRecoveryEmail(String email) {
        prefs().putString(KEY_RECOVERY_EMAIL, email);
        setForgotPasswordType(1);
    }

    // Unlock screen options

    /**
     * Whether the lock screen of other apps explains itself once, after the first unlock; on
     * unless config Application.Modules.AppLock.FirstUnlockTip.IfShow turns it off.
     */
    public static boolean isExitPromptEnabled() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "AppLock", "FirstUnlockTip", "IfShow");
    }

    /**
     * Counts the unlocks that asked for the tip.
     */
    public static void incrementExitPrompt() {
        prefs().putInt(KEY_FIRST_UNLOCK_TIP_COUNT, getExitPromptCount() + 1);
    }

    public static int getExitPromptCount() {
        return prefs().getInt(KEY_FIRST_UNLOCK_TIP_COUNT, 0);
    }

    public static boolean isPathHidden() {
        return prefs().getBoolean(KEY_PATH_HIDDEN, false);
    }

    public static void setPathHidden(boolean hidden) {
        prefs().putBoolean(KEY_PATH_HIDDEN, hidden);
    }

    public static boolean isUseFingerprint() {
        return prefs().getBoolean(KEY_USE_FINGERPRINT, false);
    }

    public static void setUseFingerprint(boolean use) {
        prefs().putBoolean(KEY_USE_FINGERPRINT, use);
    }

    /**
     * A success page after unlocking, switched by config (off when absent).
     */
    public static boolean shouldShowUnlockSuccessPage() {
        return ConfigReader.getBoolean(false, "Application", "Modules", "AppLock", "UnlockSuccessPage", "IfShow");
    }

    // Intruder selfie

    public static boolean isIntruderSelfieEnabled() {
        return prefs().getBoolean(KEY_INTRUDER_ENABLED, true);
    }

    public static void setIntruderSelfieEnabled(boolean enabled) {
        prefs().putBoolean(KEY_INTRUDER_ENABLED, enabled);
    }

    public static int getIntruderSelfieThreshold() {
        return prefs().getInt(KEY_INTRUDER_THRESHOLD, DEFAULT_INTRUDER_THRESHOLD);
    }

    public static void setIntruderSelfieThreshold(int threshold) {
        prefs().putInt(KEY_INTRUDER_THRESHOLD, threshold);
    }

    /**
     * Marks a new intruder photo for the badge on the app lock entrance.
     */
    public static void setIntruderBadge(boolean show) {
        prefs().putBoolean(KEY_INTRUDER_BADGE, show);
    }

    /**
     * Marks a new intruder photo that the user has not been told about yet.
     */
    public static void setNewIntruderFlag(boolean isNew) {
        prefs().putBoolean(KEY_NEW_INTRUDER, isNew);
    }

    // Disguise

    public static boolean isDisguiseConfigured() {
        return prefs().getBoolean(KEY_DISGUISE_CONFIGURED, false);
    }

    public static boolean isAppLockDisguised() {
        return prefs().getBoolean(KEY_DISGUISE_ENABLED, false);
    }

    public static void setAppLockDisguised(boolean disguised) {
        prefs().putBoolean(KEY_DISGUISE_CONFIGURED, true);
        prefs().putBoolean(KEY_DISGUISE_ENABLED, disguised);
    }

    // Usage access, which the lock needs to see the app in front

    /**
     * Apps were locked before usage access was granted; the lock is turned on once it is.
     */
    public static void markUsageAccessPending() {
        prefs().putBoolean(KEY_USAGE_ACCESS_PENDING, true);
    }

    public static void onUsageAccessRequested() {
        prefs().putLong(KEY_USAGE_ACCESS_REQUEST_TIME, System.currentTimeMillis());
    }

    public static long getUsageAccessRequestTime() {
        return prefs().getLong(KEY_USAGE_ACCESS_REQUEST_TIME, 0L);
    }

    public static void onUsageAccessGranted() {
        if (prefs().getBoolean(KEY_USAGE_ACCESS_PENDING, false)) {
            prefs().putBoolean(KEY_USAGE_ACCESS_PENDING, false);
            if (getLockedAppCount() > 0) {
                enableAppLock();
            }
        }
    }
}
