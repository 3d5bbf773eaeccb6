/*
 * Decides whether the security content card may show, and creates it for a given URI. The result
 * goes to the callback synchronously. It is true only when the config flag is on, the configured
 * interval has passed since the card last built its view, and the last scan is at least three days
 * old.
 */
package com.solvivan.rocketclean;

public final class SecurityContentRule implements DynamicCardFactory {
    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public void queryShowCondition(ContentRecommender.ShowConditionCallback cb) {
        boolean shouldShow = true;

        if (!ConfigReader.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Security", "Enable")) {
            shouldShow = false;
        } else {
            // Hours become milliseconds. For example, 24 gives 86,400,000, and the default of 0
            // imposes no spacing.
            long timeInterval = (long) (ConfigReader.getFloat(0f, "Application", "ContentRecommendRule", "Content", "Security", "TimeIntervalInHour") * 60 * 60 * 1000);
            long lastTime = PreferenceStore2.getStore(AppContext.getContext(), "optimizer_security_content")
                    .getLong("PREF_KEY_SECURITY_LAST_PROMOTED_TIME", 0L);
            if (System.currentTimeMillis() - lastTime < timeInterval) {
                shouldShow = false;
            } else if (System.currentTimeMillis() - IgnoreListManager.getLastScanTime(AppContext.getContext()) < 259200000L) {
                shouldShow = false;
            }
        }

        cb.onResult(shouldShow);
    }

    @Override
    public DynamicCard createContent(String uri) {
        return new SecurityContentCard(uri);
    }
}
