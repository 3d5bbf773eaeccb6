package com.solvivan.rocketclean;

public final class AdPlacementConfig$9 implements RemoteConfigManager.ConfigChangeListener {
    public AdPlacementConfig$9(AdPlacementConfig config) {
    }

    /**
     * When the remote config is cleared, both AppLocker placements are switched off in any mode.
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
        AppConfigState.load();
        if (!AppConfigState.isExpressEnabled()) {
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
