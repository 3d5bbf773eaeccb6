/*
 * Reacts to session start and session end broadcasts by updating flags in BatterySaverPrefs. On a
 * start, it marks a clean as valid for the session only when under two minutes have passed since
 * the stored session end time. On an end, if a real clean happened during the session, it stores
 * the current time under "rocket_clean_battery_saver" and clears the real-clean flag.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SessionReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            long sessionEndTime = System.currentTimeMillis();
            BatterySaverPrefs.InstanceHolder.getInstance();
            // Despite its name, this variable holds the current time. If the stored end was 90
            // seconds ago, 90,000 ms is under 120,000 ms and the flag becomes true; after 3
            // minutes it becomes false.
            if (sessionEndTime - BatterySaverPrefs.getSessionEndTime() < 2 * 60 * 1000L) {
                BatterySaverPrefs.InstanceHolder.getInstance();
                BatterySaverPrefs.setCleanValidInSession(true);
            } else {
                BatterySaverPrefs.InstanceHolder.getInstance();
                BatterySaverPrefs.setCleanValidInSession(false);
            }

        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            BatterySaverPrefs.InstanceHolder.getInstance();
            // When no real clean happened in the session, nothing is written on session end.
            if (BatterySaverPrefs.isRealCleanInSession()) {
                BatterySaverPrefs.InstanceHolder.getInstance();
                long sessionEndTime = System.currentTimeMillis();
                PreferenceStore2.getPrefs(AppContext.getContext(), "rocket_clean_battery_saver").putLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", sessionEndTime);
                BatterySaverPrefs.InstanceHolder.getInstance();
                BatterySaverPrefs.setRealCleanInSession(false);
            }
        }
    }
}
