package com.solvivan.rocketclean;

final class AppSessionHelper$2 implements AppStateMonitor.Listener {

    @Override
    public final void onCleared() {

    }

    @Override
    public final void onStateChanged(boolean b) {
        // A stored time of 0 means no open was ever recorded, so nothing is deactivated.
        long lastOpenTime = PreferenceStore2.getPreferences
                (RocketCleanApplication.getContext(), "optimizer_app_open")
                .getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0L);
        if (lastOpenTime > 0L) {
            long d = System.currentTimeMillis()
                    - lastOpenTime;
            // With the default of 48 hours, deactivation needs more than 172,800,000 ms since the
            // last open.
            if (d > ConfigReader.getIntOrDefault
                    (48, new String[]{"Application", "OpenScreenAd", "HoursOpenScreenDeactivate"})
                    * 60 * 60 * 1000) {
                InterstitialLoader2.getInstance()
                        .deactivate(new String[]{AdPlacementConfig.getOpenScreenPlacement()});
            }
        }
    }
}
