/*
 * Combines a config switch, the notification security setting, a display count limit and a time
 * interval into one decision. It returns true only when each of these passes and the device also
 * has threats or risks, or has never been scanned.
 */
package com.solvivan.rocketclean;

public final class SecurityPromoteRules {
    static boolean shouldShowSecurityPromote() {
        if (!ConfigReader.getBoolean(false, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "Enable")) {
            return false;
        }

        boolean showHasApp = true;
        if (!PreferenceSwitchProvider.isNotificationSecurityOn(AppContext.getContext())) {
            showHasApp = false;
        }

        if (!showHasApp) {
            return false;
        }

        PreferenceStore2 prefs = PreferenceStore2.openStore(AppContext.getContext(), "optimizer_security_promote_alert");
        int count = prefs.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        // The limit defaults to 0, so without config any count of zero or more fails and the
        // promotion never shows.
        if (count >= ConfigReader.getInt(0, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "DisplayCountLimit")) {
            return false;
        }

        long lastShowTime = prefs.getLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", 0L);
        // The gap must strictly exceed the interval. For example, 12 hours is 43,200,000 ms, and a
        // last shown time of 0 passes for any interval below the current time.
        if (System.currentTimeMillis() - lastShowTime >
                (long) (ConfigReader.getFloat(0f, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "TimeIntervalInHour")
                        * 3600 * 1000)) {
            if (IgnoreListManager.getThreatCount(AppContext.getContext()) > 0
                    || IgnoreListManager.getRiskCount(AppContext.getContext()) > 0
                    || !IgnoreListManager.hasScanned(AppContext.getContext())) {
                return true;
            }
        }

        return false;
    }
}
