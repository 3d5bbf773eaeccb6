package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppSessionHelper$3 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only session-start broadcasts are handled; any other action is ignored.
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            long lastOpenTime = PreferenceStore2.getPreferences
                    (RocketCleanApplication.getContext(), "optimizer_app_open")
                    .getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0L);
            if (lastOpenTime > 0L) {
                // Whole hours, rounded down: 47 hours 59 minutes counts as 47 and lands in the 24
                // bucket.
                long hours = (System.currentTimeMillis() - lastOpenTime) / (60 * 60 * 1000);
                // Gaps under 24 hours log nothing.
                if (hours >= 24 && hours < 48) {
                    EventTracker.logEventWithParamArray(
                            "App_Opened_LastTime",
                            new String[]{"Hours_LastTime", "24"}
                    );
                } else if (hours >= 48 && hours < 72) {
                    EventTracker.logEventWithParamArray(
                            "App_Opened_LastTime",
                            new String[]{"Hours_LastTime", "48"}
                    );
                } else if (hours >= 72 && hours < 96) {
                    EventTracker.logEventWithParamArray(
                            "App_Opened_LastTime",
                            new String[]{"Hours_LastTime", "72"}
                    );
                } else if (hours >= 96) {
                    EventTracker.logEventWithParamArray(
                            "App_Opened_LastTime",
                            new String[]{"Hours_LastTime", "more"}
                    );
                }
            }
            // Written only after the gap is measured; storing the new time first would make every
            // gap zero.
            PreferenceStore2.getPreferences(RocketCleanApplication.getContext(), "optimizer_app_open")
                    .putLong("PREF_KEY_LAST_APP_OPEN_TIME", System.currentTimeMillis());
            // Plan 2 activates the open-screen placement on each session start unless the ad
            // config reports it disabled.
            if (ConfigReader.getInt
                    (0, new String[]{"Application", "OpenScreenAd", "SelectActivePlan"}) == 2) {
                AdConfig.load();
                if (!AdConfig.isAdDisabled()) {
                    AdPlacementRegistry.getInstance()
                            .activate(new String[]{AdPlacementConfig.resolveOpenScreenPlacement()});
                }
            }

        }
    }

}
