/*
 * Decides whether the boost prompt may be shown and, when it may, launches BoostPromoteActivity.
 * isValid passes only if the remote switches allow it and today's display count is under its
 * configured limit. The last real clean must also be at least 30 minutes ago, and the available
 * memory share must be at or below a configured threshold. show records the display time and count
 * that isValid reads on its next call.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;

import java.lang.ref.WeakReference;

public final class BoostPromoteRule implements CardRule {
    @Override
    public final boolean isValid() {
        if (AutopilotConfig.getBoolean("topic-1539263082989-739", "if_open", true) &&
                ConfigReader.getBoolean(true, new String[] {"Application", "ContentRecommendRule", "Content",
                        "BoostPromote", "Enable"})) {
            PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(),
                    "optimizer_boost_promote");
            // A last show time not from today means a new day, so the stored count is reset to 0
            // before the checks continue.
            boolean isToday = DateUtils.isToday(store.get("PREF_KEY_LAST_SHOW_TIME", 0L));
            if (isToday) {
                int showTimes = store.get("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
                if (showTimes >= ConfigReader.getInt(1, new String[] {"Application", "ContentRecommendRule",
                        "Content", "BoostPromote", "DisplayCountLimitPerDay"})) {
                    return false;
                }
            } else {
                store.put("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
            }

            long now = System.currentTimeMillis();
            long lastCleanTime = IgnoreListProvider.getRealCleanTime();
            // 1800000 ms is 30 minutes. A stored time of 0, meaning no clean is recorded, passes
            // this check.
            if (now - lastCleanTime < 1800000L) {
                return false;
            }

            // Checking the total first avoids dividing by zero.
            if (MemoryInfo.getTotalMemory() > 0) {
                // With the default setting of 50, the prompt fires when at most 50% is free: 1.5
                // GB free of 4 GB gives 37, which passes.
                long availPercent = (100 * MemoryInfo.getAvailableMemory()) / MemoryInfo.getTotalMemory();
                if (availPercent <= (100 - ConfigReader.getInt(50, new String[] {"Application",
                        "ContentRecommendRule", "Content", "BoostPromote", "RAMTriggerPercentage"}))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final void show(ToolbarBaseActivity context) {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(),
                "optimizer_boost_promote");
        // Recorded before launching, so the next isValid counts this display toward today's
        // limit.
        store.put("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        int count = store.get("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
        store.put("PREF_KEY_SHOW_COUNT_ONE_DAY", ++count);

        final Intent intent = new Intent(context, BoostPromoteActivity.class);
        intent.putExtra("EXTRA_ORIGIN_NAME", "MainAlert");
        // Held weakly so the binder does not keep the launching activity alive.
        final WeakReference<ToolbarBaseActivity> activityRef = new WeakReference<>(context);
        // Lets the promote activity close the main activity through a binder
        MainBackLauncherCloseInterface.MainBackLauncherCloseStub closeInterface = new MainBackLauncherCloseInterface.MainBackLauncherCloseStub() {
            @Override
            public final void closeLauncher() {
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
        };
        Bundle bundle = new Bundle();
        BundleCompat.putBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeInterface);
        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", bundle);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public final String getContentName() {
        return "BoostPromote";
    }
}
