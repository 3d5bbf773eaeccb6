package com.bridazo.test.module.memoryboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.commons.e.i;

/**
 * Follows app session start and end events and records when a session
 * in which the phone was boosted has ended.
 */

public class PhoneBoostBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            int sessionId = BoostSessionPrefs.getSessionId();
            // A repeated start for the session already stored is ignored, so flags set during that
            // session survive. A missing id reads as -2.
            if (sessionId == intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                return;
            }

            BoostSessionPrefs.setSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));
            BoostSessionPrefs.setBoostedInSession(false);

            // If the session starts within 2 * 60 * 1000 = 120000 ms of the last clean time, it is
            // marked as recently boosted.
            if (System.currentTimeMillis() - BoostSessionPrefs.getLastCleanTime() < 2 * 60 * 1000) {
                BoostSessionPrefs.setRecentlyBoosted(true);
            } else {
                BoostSessionPrefs.setRecentlyBoosted(false);
            }
        }

        // The end time is written only when shouldSaveSessionEndTime() allows it. Both flags are
        // reset either way.
        if (intent.getAction().equals("hs.app.session.SESSION_END") && BoostSessionPrefs.shouldSaveSessionEndTime()) {
            long time = System.currentTimeMillis();
            i.a(com.tormerio.app.framework.a_2.a(), "rocket_clean_phone_boost")
                    .c("PREF_KEY_LAST_CLEAN_SESSION_END_TIME", time);
            BoostSessionPrefs.setBoostedInSession(false);
            BoostSessionPrefs.setRecentlyBoosted(false);
        }
    }
}
