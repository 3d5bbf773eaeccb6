package com.solvivan.rocketclean;

public final class AdPlacementConfig$9 implements ThemeSettings.ConfigChangeListener {
    public AdPlacementConfig$9(AdPlacementConfig config) {
    }

    /**
     * When the app-lock switch is cleared, both AppLocker placements are switched off in any mode.
     */
    @Override
    public final void onConfigCleared() {
        NativePlacementBatch nativeBatch = new NativePlacementBatch();
        AppPlacementBatch appBatch = new AppPlacementBatch();
        nativeBatch.deactivate("AppLockerNative");
        appBatch.deactivate("AppLockerExpress");
        nativeBatch.commit();
        appBatch.commit();
    }

    @Override
    public final void onConfigChanged() {
        AdConfig.load();
        if (!AdConfig.hasRemovedAds()) {
            NativePlacementBatch nativeBatch = new NativePlacementBatch();
            AppPlacementBatch appBatch = new AppPlacementBatch();
            if (AdSwitchUtils.isAppLockerSwitchOn()) {
                appBatch.activate("AppLockerExpress");
                nativeBatch.deactivate("AppLockerNative");
            } else {
                appBatch.deactivate("AppLockerExpress");
                nativeBatch.activate("AppLockerNative");
            }
            appBatch.commit();
            nativeBatch.commit();
        }
    }
}
