package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the CPU cooler's "cooled this session" flag with its session, stamping the end time that
 * OptimizerState reads, as SessionReceiver2 does for the battery saver.
 */
public class CpuCoolerSessionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            if (CpuCoolerState.isRealCleanInSession()) {
                long sessionEndTime = System.currentTimeMillis();
                PreferenceStore2.getPrefs(AppContext.getContext(), "rocket_clean_cpu_cooler").putLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", sessionEndTime);
                CpuCoolerState.setCompleted(false);
            }
        }
    }
}
