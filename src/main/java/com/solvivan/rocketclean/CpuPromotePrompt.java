/*
 * Decides whether to show the CPU promotion and launches it. isValid needs both config switches
 * on, fewer shows today than the configured daily limit, at least an hour since the last CPU
 * cooling, and a temperature at or above the configured trigger. show records the display, then
 * starts CpuPromoteActivity with a bundle holding a binder whose closeLauncher finishes the
 * calling activity.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;

import java.lang.ref.WeakReference;

public final class CpuPromotePrompt implements CardRule {
    @Override
    public boolean isValid() {
        if (AutopilotConfig.getBoolean("topic-1539263082989-739", "if_open", true) && ConfigReader.getBoolean(true,
                new String[]{"Application", "ContentRecommendRule", "Content", "CPUPromote", "Enable"})) {
            PreferenceStore2 cpuStore2 = PreferenceStore2.getInstance(AppContext.getContext(),
                    "optimizer_cpu_promote");

            // If the last show was on an earlier day, the stored counter is reset to 0 here, so
            // isValid writes to the store as well as reading it.
            if (DateUtils.isToday(cpuStore2.getLong("PREF_KEY_LAST_SHOW_TIME", 0L))) {
                if (cpuStore2.getInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0) >=
                        ConfigReader.getInt(1, new String[]{
                                "Application", "ContentRecommendRule", "Content", "CPUPromote", "DisplayCountLimitPerDay"}
                )) {
                    return false;
                }
            } else {
                cpuStore2.putInt( "PREF_KEY_SHOW_TIMES_ONE_DAY", 0);
            }
            long cpuTime = CpuCoolerState.getLastCoolTime();
            // An hour is 3,600,000 ms. A cooling 30 minutes ago gives a difference of 1,800,000,
            // which blocks the prompt.
            if (System.currentTimeMillis() - cpuTime < 60 * 60 * 1000L) {
                return false;
            }

            if (BatteryInfo.getInstance().getCpuTemperature() < ConfigReader.getInt(40,
                    new String[]{"Application", "ContentRecommendRule", "Content", "CPUPromote", "TemperatureTrigger"})) {
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public void show(ToolbarBaseActivity activity) {

        PreferenceStore2 cpuStore2 = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_cpu_promote");
        // isValid reads these values back. With a limit of 1, a second check on the same day
        // returns false.
        cpuStore2.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        cpuStore2.putInt("PREF_KEY_SHOW_TIMES_ONE_DAY", cpuStore2.getInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0) + 1);

        Intent intentCpu = new Intent(activity, CpuPromoteActivity.class);
        intentCpu.putExtra("EXTRA_ORIGIN_NAME", "MainAlert");

        // Held weakly so the binder handed to the other activity does not keep the caller alive;
        // closeLauncher does nothing once the caller has been collected.
        final WeakReference<ToolbarBaseActivity> activityRef = new WeakReference<>(activity);

        MainBackLauncherCloseInterface.MainBackLauncherCloseStub closeBinder = new MainBackLauncherCloseInterface.MainBackLauncherCloseStub() {
            @Override
            public void closeLauncher() {
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
        };
        Bundle closeBundle = new Bundle();
        BundleCompat.putBinder(closeBundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeBinder);
        intentCpu.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", closeBundle);
        activity.startActivity(intentCpu);

        // Passing 0, 0 turns off the transition animation into the promote screen.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public String getContentName() {
        return "CPUPromote";
    }
}
