/*
 * Shows a one-time alert activity for a remote-config topic when an app session starts.
 * SessionStartAlert is a session-start listener that calls showTestAlert with the static app
 * context while sEnabled is true. showTestAlert stops early if the alert was already shown, if no
 * topic id exists, if the date window has not been reached, or if the body is empty. Otherwise it
 * launches TestAlertActivity, logs a show event and records the shown flag in AutoPilotPrefs.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.vallara.autopilot.rtot.TestAlertActivity;

public final class AlertLauncher {
    private final static AlertLauncher sInstance = new AlertLauncher();
    /**
     * Read on every session start, so turning it off stops later alerts without unregistering the
     * listener.
     */
    static boolean sEnabled = true;
    /**
     * Must be set before a session starts; while it is null, showTestAlert returns at once.
     */
    public static Context sAppContext;

    private AlertLauncher() {
    }

    public static AlertLauncher getInstance() {
        return sInstance;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void showTestAlert(Context context) {
        if (context == null) {
            return;
        }

        boolean isShown = AutoPilotPrefs.isRtotShown(context);
        if (isShown) {
            return;
        }

        String topicId = RemoteConfigManager.SingletonHolder.getInstance().findRpTopicKey();
        if (!TextUtils.isEmpty(topicId)) {
            String beginDate = "";
            String endDate = "";

            // If reading either time throws, both strings stay empty and the date window is
            // skipped.
            try {
                beginDate = RemoteConfig.getString(topicId, "start_time", "");
                endDate = RemoteConfig.getString(topicId, "end_time", "");
            } catch (Throwable e) {
            }

            // The window is applied only when both start and end are non-empty.
            if (!TextUtils.isEmpty(beginDate) &&!TextUtils.isEmpty(endDate)) {
                if (!TimeSectionChecker.isWithinTimeSection(beginDate, endDate)) {
                    // not yet arrive at dates
                    return;
                }
            }

            String text = RemoteConfig.getString(topicId, "body", "");

            if (!text.isEmpty()) {
                Intent i = new Intent(context, TestAlertActivity.class);
                // NEW_TASK is needed because the context may be the application context rather
                // than an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("topic_id", topicId);
                context.startActivity(i);

                EventTracker2.logTopicEvent(topicId, "show");

                // Set only after a launch, so an empty body leaves the flag unset and a later
                // session tries again.
                AutoPilotPrefs.setRtotShown(context, true);
            }
        }

    }

    /**
     * Keeps the launcher it was given, but onSessionStart uses only the static state.
     */
    public static final class SessionStartAlert implements SessionManager.SessionStartListener {
        final AlertLauncher launcher;

        public SessionStartAlert(AlertLauncher alertLauncher) {
            launcher = alertLauncher;
        }

        @Override
        public final void onSessionStart() {
            if (AlertLauncher.sEnabled) {
                AlertLauncher.showTestAlert(AlertLauncher.sAppContext);
            }
        }
    }
}
