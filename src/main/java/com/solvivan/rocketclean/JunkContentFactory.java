/*
 * Produces "Junk" content cards and decides when they may be recommended. The two methods share
 * the stored last-show timestamp: createContent writes it, and queryShowCondition measures elapsed
 * time from it.
 */
package com.solvivan.rocketclean;

public final class JunkContentFactory implements DynamicCardFactory {
    @Override
    public final String getName() {
        return "Junk";
    }

    @Override
    public final DynamicCard createContent(String str) {
        JunkContent junkSmartLockContent = new JunkSmartLockContent();
        junkSmartLockContent.source = "SmartLock";
        junkSmartLockContent.contentId = str;
        // Creating content counts as showing it. This timestamp restarts the show-interval wait
        // that queryShowCondition checks.
        JunkCleanStore.PrefStore.putLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME", System.currentTimeMillis());
        return junkSmartLockContent;
    }

    @Override
    public final void queryShowCondition(ContentRecommender.ShowConditionCallback callback) {
        // Both durations are in milliseconds, measured from the stored show time and from the last
        // real clean time.
        long sinceLastShow = System.currentTimeMillis()
                - JunkCleanStore.PrefStore.getLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME");
        long sinceLastClean = System.currentTimeMillis() - JunkCleanStore.getRealCleanTime();
        // Configured intervals are in hours, converted to milliseconds
        float showInterval = ConfigReader.getFloat(2.0F,
                new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "TimeIntervalInHour"}) * 60.0F
                * 60.0F * 1000.0F;
        float cleanInterval = ConfigReader.getFloat(1.0F,
                new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "CleanedTimeCheck"}) * 60.0F
                * 60.0F * 1000.0F;
        // With defaults, showing needs Enable set true in config, more than 7,200,000 ms (2 h)
        // since the last show, more than 3,600,000 ms (1 h) since the last clean, and no clean
        // valid in this session. Every check uses a strict greater-than.
        if (ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "Enable"})
                && sinceLastShow > showInterval && sinceLastClean > cleanInterval
                && !JunkCleanStore.isCleanValidInCurrentSession()) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }
}
