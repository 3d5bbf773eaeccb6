/*
 * Decides whether to show the organizer promotion alert and launches it. isValid requires both a
 * remote and a local enable flag. It then enforces a per-day show limit kept in preferences.
 * Finally it needs the oldest tracked post to be at least an hour old and the blocked count to
 * reach a trigger value. show updates the same preference counters first, then starts
 * PromoteAlertActivity. It passes a binder callback that lets the alert finish the launching
 * activity.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;

import java.lang.ref.WeakReference;

public final class OrganizerPromoteRule implements CardRule {
    @Override
    public final String getContentName() {
        return "OrganizerPromote";
    }

    @Override
    public final boolean isValid() {
        // Both enable flags default to true when no value is configured.
        boolean open = RemoteConfig.getBoolean("topic-1539263082989-739", "if_open", true) &&
                ConfigReader.getBoolean(true, new String[]{"Application", "ContentRecommendRule", "Content", "OrganizerPromote", "Enable"});
        if (open) {
            PreferenceStore2 prefs = PreferenceStore2.open(AppContext.getContext(), "optimizer_organizer_promote");
            long lastshowtime = prefs.getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
            // The daily count applies only while the last show was today. Otherwise the count
            // resets to 0. With the default limit of 1, one show today makes this return false.
            if (DateUtils.isToday(lastshowtime)) {
                int showCount = prefs.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
                if (showCount >= ConfigReader.getInt(1, new String[]{"Application", "ContentRecommendRule", "Content", "OrganizerPromote", "DisplayCountLimitPerDay"})) {
                    return false;
                }
            } else {
                prefs.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
            }

            // 3,600,000 ms is one hour. Once that has passed, the default trigger of 3 means 3
            // blocked notifications give true and 2 give false.
            if ((System.currentTimeMillis() - NotificationOrganizerProvider.getOldestPostTime() >= 3600000L)) {
                int trigger = NotificationOrganizerProvider.getBlockedCount();
                if (trigger >= ConfigReader.getInt(3, new String[]{"Application", "ContentRecommendRule", "Content", "OrganizerPromote", "TriggerValue"})) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void show(ToolbarBaseActivity activity) {
        PreferenceStore2 prefs = PreferenceStore2.open(AppContext.getContext(), "optimizer_organizer_promote");
        // The show time and daily count are written before the alert opens, so the next isValid
        // call sees this show.
        prefs.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        prefs.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", prefs.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0) + 1);

        Intent intent = new Intent(activity, PromoteAlertActivity.class);
        intent.putExtra("EXTRA_ORIGIN_NAME", "MainAlert");

        // A weak reference keeps the callback from holding the activity alive. closeLauncher
        // finishes it only if it still exists.
        final WeakReference<ToolbarBaseActivity> activityRef = new WeakReference<ToolbarBaseActivity>(activity);

        MainBackLauncherCloseInterface.MainBackLauncherCloseStub callback
                = new MainBackLauncherCloseInterface.MainBackLauncherCloseStub() {
            @Override
            public final void closeLauncher() {
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
        };

        Bundle bundle = new Bundle();
        // The callback travels inside the intent as a binder in a Bundle. PromoteAlertActivity
        // reads it back with these same keys.
        BundleCompat.putBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", callback);

        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
