/*
 * Rule that allows the shake boost promotion only with an accelerometer, with the switch off, with
 * the config Enable flag true, and within a display count and a time interval. Both limits come
 * from config, and the count and the time come from the store that ShakeBoostPromoteLauncher
 * updates.
 */
package com.solvivan.rocketclean;

public final class ShakeBoostPromoteRule implements ContentCreator {

    /**
     * With the defaults, the limit is 1 and the interval is 24 h = 86400000 ms. On a fresh install
     * the count is 0 < 1 and the last time is 0, so the elapsed time is the whole current time and
     * the rule passes. After one launch the count is 1, and it fails until the config limit is
     * raised.
     */
    @Override public boolean isValid3() {
        if (ShakeBoostPrefs.hasSensor() && !PreferenceSwitchProvider.isShakeBoostOn(
                AppContext.getContext())) {
            if (ConfigReader.getBoolean(false, "Application", "ContentRecommendRule", "Content",
                    "ShakeBoostPromote", "Enable")) {
                PreferenceStore2 store =
                        PreferenceStore2.openStore(AppContext.getContext(), "optimizer_shake_boost_content");
                final int promoteDisplayCount =
                        store.getInt("PREF_KEY_SHAKE_BOOST_CONTENT_HAS_PROMOTED_COUNT", 0);
                final long lastPromoteTime =
                        store.getLong("PREF_KEY_SHAKE_BOOST_CONTENT_LAST_PROMOTED_TIME", 0L);
                final int displayCountLimit = ConfigReader.getInt(1, "Application", "ContentRecommendRule",
                        "Content", "ShakeBoostPromote",
                        "DisplayCountLimit");
                final float timeIntervalInHour = ConfigReader.getFloat(24, "Application",
                        "ContentRecommendRule", "Content", "ShakeBoostPromote",
                        "TimeIntervalInHour");
                // The float hours are turned into whole milliseconds, for example 1.5 h becomes
                // 5400000 ms.
                final long timeIntervalInMills =
                        (long) (timeIntervalInHour * 60 * 60 * 1000);
                return promoteDisplayCount < displayCountLimit && (System.currentTimeMillis()
                        - lastPromoteTime) >= timeIntervalInMills;
            }
        }
        return false;
    }

    @Override public ContentLauncher getLauncher() {
        return new ShakeBoostPromoteLauncher();
    }

    @Override public String getName() {
        return "ShakeBoostPromote";
    }
}
