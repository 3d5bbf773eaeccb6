/*
 * Supplies the notification-organizer detail card and decides when it may be shown. createContent
 * returns a new OrganizerDetailContent whatever the placement, and queryShowCondition answers
 * through the callback on the calling thread.
 */
package com.solvivan.rocketclean;

import android.os.Build;

public final class OrganizerDetailProvider implements DynamicCardFactory {
    @Override
    public final String getName() {
        return "NotificationOrganizerDetail";
    }

    @Override
    public final DynamicCard createContent(String placement) {
        return new OrganizerDetailContent();
    }

    @Override
    public final void queryShowCondition(ContentRecommender.ShowConditionCallback callback) {
        boolean eligible = false;

        if (Build.VERSION.SDK_INT >= 18) {
            if (ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizerDetail", "Enable"})) {
                PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
                long lastPromotedTime = store.getLong("PREF_KEY_ORGANIZER_DETAIL_LAST_PROMOTED_TIME", 0L);
                long timeIntervalMs = (long) (ConfigReader.getFloat(((float) 8), new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizerDetail", "TimeIntervalInHour"}) * ((float) 60) * ((float) 60) * 1000.0F);

                boolean intervalOk = System.currentTimeMillis() - lastPromotedTime >= timeIntervalMs;

                // All three must hold; with the default 8 hours, a display stamped at time t keeps
                // the card hidden until t + 28,800,000 ms, and a blocked count of 0 hides it
                // regardless.
                eligible = intervalOk && NotificationUtils.isFeatureEnabled() && NotificationOrganizerProvider.getBlockedCount() > 0;
            }
        }

        callback.onResult(eligible);
    }
}
