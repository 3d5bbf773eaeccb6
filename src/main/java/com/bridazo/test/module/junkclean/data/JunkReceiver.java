/*
 * Reacts to session start and end broadcasts: a session that had a real clean has that flag
 * cleared and its end time stored, and the next start marks the clean valid if that stored time
 * lies within the configured window.
 */
package com.bridazo.test.module.junkclean.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.JunkCleanStore;

public class JunkReceiver extends BroadcastReceiver {
    // Configured in minutes, kept in milliseconds
    private static final long expireTimeMillis = ConfigReader.getInt(5, new String[]{"Application", "Modules", "Junk", "ExpireTime"}) *
            60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
            if (JunkCleanStore.isRealCleanInCurrentSession()) {
                JunkCleanStore.setRealCleanInCurrentSession(false);
                JunkCleanStore.saveRealCleanInSessionEndTime();
            }
        } else if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            // Read before the save below so it uses the previous end time; with the default 300000
            // ms window, an end 200000 ms ago gives true.
            boolean shouldReselectJunkApps = System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime() < expireTimeMillis;
            JunkCleanStore.setCleanValidInCurrentSession(shouldReselectJunkApps);
            if (JunkCleanStore.isRealCleanInCurrentSession()) {
                JunkCleanStore.setRealCleanInCurrentSession(false);
                JunkCleanStore.saveRealCleanInSessionEndTime();
            }
        }
    }
}
