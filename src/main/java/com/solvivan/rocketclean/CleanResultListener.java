package com.solvivan.rocketclean;

/**
 * Listener for the events after which a shown junk-clean result may be out of date: another
 * feature's run, a newly installed app, battery, charger and screen changes. It keeps the last one
 * (see RecentEventListener), so a result screen can tell how fresh its numbers are. One instance
 * serves all of these registries.
 */
public final class CleanResultListener extends RecentEventListener
        implements FeatureRegistry.Listener, AppInstallRegistry.Listener,
        BatteryMonitor.BatteryListener, ChargingRegistry.Listener, ScreenStateRegistry.Listener {

    @Override
    public void onFeatureDone(String feature) {
        record("FeatureDone:" + feature);
    }

    @Override
    public void onAppInstalled(String packageName) {
        record("AppInstalled:" + packageName);
    }

    @Override
    public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
        record("BatteryLevel:" + curBatteryLevel);
    }

    @Override
    public void onBatteryTemperatureChanged(float preTemperature, float curTemperature) {
        record("BatteryTemperature:" + curTemperature);
    }

    @Override
    public void onChargingStateChanged(int state) {
        record("ChargingState:" + state);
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
