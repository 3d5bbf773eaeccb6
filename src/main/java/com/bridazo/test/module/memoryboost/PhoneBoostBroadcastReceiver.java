/*
 * Keeps the session boost flags in RocketCleanPrefs in step with app session start and end
 * broadcasts. A new session clears the real-clean flag and marks a clean as still valid when the
 * stored last clean session end time is under two minutes old. A session end after a real clean
 * stores the current time under a key in the "rocket_clean_phone_boost" store and clears both
 * flags.
 */
package com.bridazo.test.module.memoryboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.RocketCleanPrefs;

/**
 * Follows app session start and end events and records when a session
 * in which the phone was boosted has ended.
 */

public class PhoneBoostBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            int sessionId = RocketCleanPrefs.getSessionId();
            // A repeated start for the stored session id returns early and leaves the flags
            // untouched; a missing id is read as -2.
            if (sessionId == intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                return;
            }

            RocketCleanPrefs.setSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));
            RocketCleanPrefs.setRealCleanInCurrentSession(false);

            // The window is 120000 ms: an end time 90 seconds old keeps the clean valid, and one
            // three minutes old does not.
            if (System.currentTimeMillis() - RocketCleanPrefs.getLastCleanSessionEndTime() < 2 * 60 * 1000) {
                RocketCleanPrefs.setCleanValidInCurrentSession(true);
            } else {
                RocketCleanPrefs.setCleanValidInCurrentSession(false);
            }
        }

        if (intent.getAction().equals("hs.app.session.SESSION_END") && RocketCleanPrefs.isRealCleanInCurrentSession()) {
            long time = System.currentTimeMillis();
            PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost")
                    .putLong("PREF_KEY_LAST_CLEAN_SESSION_END_TIME", time);
            RocketCleanPrefs.setRealCleanInCurrentSession(false);
            RocketCleanPrefs.setCleanValidInCurrentSession(false);
        }
    }
}
