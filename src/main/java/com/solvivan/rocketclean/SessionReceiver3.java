/*
 * Tracks app sessions from session start and end broadcasts and keeps clean-related flags per
 * session in RocketCleanPrefs.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SessionReceiver3 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            // A repeated start for the same session ID is ignored; a missing ID reads as -2.
            if (RocketCleanPrefs.getSessionId() == intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                return;
            }
            RocketCleanPrefs.setSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));
            RocketCleanPrefs.setRealCleanInCurrentSession(false);
            // A clean stays valid into the new session if the last cleaning session ended less
            // than 120000 ms ago. For example, an end 90 s earlier counts as valid and one 3
            // minutes earlier does not.
            if (System.currentTimeMillis() - RocketCleanPrefs.getLastCleanSessionEndTime() < 120000L) {
                RocketCleanPrefs.setCleanValidInCurrentSession(true);
            }
            else {
                RocketCleanPrefs.setCleanValidInCurrentSession(false);
            }
        }
        if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            // The end time is stored only for sessions with a real clean, and the flag is then
            // reset.
            if (RocketCleanPrefs.isRealCleanInCurrentSession()) {
                long t = System.currentTimeMillis();
                PreferenceStore2.getPreferences(AppContext.getContext(), "rocket_clean_phone_boost").putLong("PREF_KEY_LAST_CLEAN_SESSION_END_TIME", t);
                RocketCleanPrefs.setRealCleanInCurrentSession(false);
            }
        }
    }
}
