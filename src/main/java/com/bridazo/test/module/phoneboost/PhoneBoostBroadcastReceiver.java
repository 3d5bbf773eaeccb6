package com.bridazo.test.module.phoneboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.commons.utils.PreferenceHelper;

public class PhoneBoostBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            BoostStats.InstanceHolder.getInstance();
            // A repeated start for the same session ID is ignored; -2 stands in when the extra is
            // absent.
            if (BoostStats.getSessionId() == intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                return;
            }
            BoostStats.InstanceHolder.getInstance();
            BoostStats.setSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));
            BoostStats.InstanceHolder.getInstance();
            // The boosted flag covers only the current session, so it resets on each new one.
            BoostStats.setBoostedInSession(false);

            long currentTimeMillis = System.currentTimeMillis();
            BoostStats.InstanceHolder.getInstance();
            // A clean within the last two minutes counts as recent
            if (currentTimeMillis - BoostStats.getLastCleanTime() < 120000L) {
                BoostStats.InstanceHolder.getInstance();
                BoostStats.setRecentlyCleaned(true);
            } else {
                BoostStats.InstanceHolder.getInstance();
                BoostStats.setRecentlyCleaned(false);
            }
        }
        if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            BoostStats.InstanceHolder.getInstance();
            // The end time is saved only for sessions in which a boost happened. The flag is then
            // cleared so a second end does not write again.
            if (BoostStats.isBoostedInSession()) {
                BoostStats.InstanceHolder.getInstance();
                long currentTimestamp = System.currentTimeMillis();
                PreferenceHelper.create(com.tormerio.app.framework.ApplicationHolder.getContext(), "rocket_clean_phone_boost")
                        .putLong("PREF_KEY_LAST_CLEAN_SESSION_END_TIME", currentTimestamp);
                BoostStats.InstanceHolder.getInstance();
                BoostStats.setBoostedInSession(false);

            }
        }
    }

}
