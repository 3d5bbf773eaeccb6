package com.solvivan.rocketclean;

final class AppSessionHelper$2 implements ScreenStateRegistry.Listener {

    public final void onCleared() {

    }

    @Override
    public final void onScreenStateChanged(boolean b) {
        // A stored time of 0 means no open was ever recorded, so nothing is deactivated.
        long lastOpenTime = PreferenceStore2.getPreferences
                (RocketCleanApplication.getContext(), "optimizer_app_open")
                .getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0L);
        if (lastOpenTime > 0L) {
            long d = System.currentTimeMillis()
                    - lastOpenTime;
            // With the default of 48 hours, deactivation needs more than 172,800,000 ms since the
            // last open.
            if (d > ConfigReader.getInt
                    (48, new String[]{"Application", "OpenScreenAd", "HoursOpenScreenDeactivate"})
                    * 60 * 60 * 1000) {
                AdPlacementRegistry.getInstance()
                        .deactivate(new String[]{AdPlacementConfig.resolveOpenScreenPlacement()});
            }
        }
    }
}
