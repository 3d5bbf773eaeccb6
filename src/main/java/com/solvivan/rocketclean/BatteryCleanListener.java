/*
 * Receives the outcome of the memory clean started when the countdown begins. Progress and per-app
 * failures are ignored; only success updates the session flags, the clean time and the count, and
 * then sends a broadcast.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

final class BatteryCleanListener implements MemoryScanner.CleanListener {
    final AppCleanAnimationActivity activity;

    BatteryCleanListener(AppCleanAnimationActivity appCleanAnimationActivity) {
        activity = appCleanAnimationActivity;
    }

    @Override
    public final void onProgressUpdated(int index, int count, HSAppMemory hsAppMemory) {

    }

    @Override
    public final void onFailed(int index, final String name) {

    }

    @Override
    public final void onSucceeded(List<HSAppMemory> hsAppMemories, long size) {
        BatterySaverPrefs.InstanceHolder.getInstance();
        BatterySaverPrefs.setRealCleanInSession(true);
        BatterySaverPrefs.InstanceHolder.getInstance();
        BatterySaverPrefs.setCleanValidInSession(true);
        BatterySaverPrefs.InstanceHolder.getInstance();
        // The success moment in epoch milliseconds, saved to the rocket_clean_battery_saver
        // preference file.
        long cleanTime = System.currentTimeMillis();

        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_battery_saver").putLong("PREF_KEY_REAL_CLEAN_TIME", cleanTime);
        BatterySaverPrefs.InstanceHolder.getInstance();
        BatterySaverPrefs.InstanceHolder.getInstance();
        // Increments the stored clean count by one, so a stored 4 is saved as 5.
        int saveCleanCount = BatterySaverPrefs.getCleanCount() + 1;
        PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_battery_saver").putInt("PREF_KEY_CLEAN_COUNT", saveCleanCount);

        Intent intent = new Intent("notification_toggle.ACTION_BATTERY_SAVE_DONE");
        // setPackage limits delivery of the done broadcast to receivers in this app's own package.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
