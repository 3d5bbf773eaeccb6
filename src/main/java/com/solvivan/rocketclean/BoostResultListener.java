package com.solvivan.rocketclean;

/**
 * Listener for the events after which a shown memory-boost result may be out of date: another
 * feature's run, a newly installed app, charger and screen changes. It keeps the last one (see
 * RecentEventListener). One instance serves all of these registries.
 */
public final class BoostResultListener extends RecentEventListener
        implements FeatureRegistry.Listener, AppInstallRegistry.Listener,
        ChargingRegistry.Listener, ScreenStateRegistry.Listener {

    @Override
    public void onFeatureDone(String feature) {
        record("FeatureDone:" + feature);
    }

    @Override
    public void onAppInstalled(String packageName) {
        record("AppInstalled:" + packageName);
    }

    @Override
    public void onChargingChanged(boolean charging) {
        record(charging ? "PowerConnected" : "PowerDisconnected");
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        record(screenOn ? "ScreenOn" : "ScreenOff");
    }
}
