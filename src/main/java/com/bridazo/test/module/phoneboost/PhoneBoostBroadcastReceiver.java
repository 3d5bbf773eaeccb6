/*
 * Updates phone boost session state from session broadcasts: a start with a new session id resets
 * the real-clean flag and marks a clean valid if the last clean session ended under two minutes
 * ago, and an end that had a real clean stores the current time under the last-clean-end key.
 */
package com.bridazo.test.module.phoneboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.RocketCleanPrefs;

public class PhoneBoostBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            // A repeated start carrying the stored id is ignored; a missing extra reads as -2 on
            // both calls.
            if (RocketCleanPrefs.getSessionId() == intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                return;
            }
            RocketCleanPrefs.setSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));
            RocketCleanPrefs.setRealCleanInCurrentSession(false);

            long currentTimeMillis = System.currentTimeMillis();
            // A clean within the last two minutes counts as recent
            if (currentTimeMillis - RocketCleanPrefs.getLastCleanSessionEndTime() < 120000L) {
                RocketCleanPrefs.setCleanValidInCurrentSession(true);
            } else {
                RocketCleanPrefs.setCleanValidInCurrentSession(false);
            }
        }
        if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            if (RocketCleanPrefs.isRealCleanInCurrentSession()) {
                long currentTimestamp = System.currentTimeMillis();
                PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost")
                        .putLong("PREF_KEY_LAST_CLEAN_SESSION_END_TIME", currentTimestamp);
                RocketCleanPrefs.setRealCleanInCurrentSession(false);

            }
        }
    }

}
