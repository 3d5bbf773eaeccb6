/*
 * Launch rule that decides whether to show ShakeBoostActivity as a guide and, in show, opens it
 * and records the display. The check needs an accelerometer, the config Enable flag, the switch
 * off, fewer displays than the limit and a long enough wait since the last display. The counters
 * live in "optimizer_shake_boost_done_back_main" and only show updates them.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

public final class ShakeBoostGuideRule implements LaunchRule {

    @Override public String getName() {
        return "ShakeBoostGuide";
    }

    /**
     * The activity name is not consulted. With the defaults the limit is 2 and the interval is 36
     * h = 129600000 ms. If the last display was 40 h ago and the count is 1, then 1 < 2 and
     * 144000000 >= 129600000, so the rule applies while the switch is off.
     */
    @Override public boolean isApplicable(String activityName) {
        if (ShakeBoostPrefs.hasSensor()) {
            if (ConfigReader.getBoolean(false, "Application", "ContentRecommendRule", "Content",
                    "ShakeBoostGuide", "Enable")) {
                PreferenceStore2 store =
                        PreferenceStore2.openStore(AppContext.getContext(), "optimizer_shake_boost_done_back_main");
                final int displayCount = store.getInt(
                        "PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_DISPLAY_COUNT", 0);
                final long lastDisplayTime = store.getLong(
                        "PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_LAST_DISPLAY_TIME", 0L);
                final int displayCountLimit = ConfigReader.getInt(2, "Application", "ContentRecommendRule",
                        "Content", "ShakeBoostGuide",
                        "DisplayCountLimit");
                final float timeIntervalInHour = ConfigReader.getFloat(36, "Application",
                        "ContentRecommendRule", "Content", "ShakeBoostGuide",
                        "TimeIntervalInHour");
                // The float hours become whole milliseconds, so a config value of 0.5 gives
                // 1800000 ms.
                final long timeIntervalInMills =
                        (long) (timeIntervalInHour * 60 * 60 * 1000);
                return !PreferenceSwitchProvider.isShakeBoostOn(AppContext.getContext())
                        && displayCount < displayCountLimit && (System.currentTimeMillis()
                        - lastDisplayTime) >= timeIntervalInMills;
            }
        }
        return false;
    }

    /**
     * Starts the guide without a transition. It then raises the display count from its stored
     * value, or from 0, and stamps the time that isApplicable measures from.
     */
    @Override public void show(ToolbarBaseActivity activity) {
        activity.startActivity(new Intent(activity, ShakeBoostActivity.class));
        activity.overridePendingTransition(0, 0);
        PreferenceStore2 store = PreferenceStore2.openStore(AppContext.getContext(),
                "optimizer_shake_boost_done_back_main");
        store.putInt("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_DISPLAY_COUNT",
                store.getInt("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_DISPLAY_COUNT", 0) + 1);
        store.putLong("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_LAST_DISPLAY_TIME",
                System.currentTimeMillis());
        EventTracker.logEvent2("ShakeToBoost_InterstitialAnim_Viewed");
    }
}
