package com.solvivan.rocketclean;

/**
 * Listener for the charger and screen changes after which a shown battery-saver result may be
 * out of date. It keeps the last one (see RecentEventListener).
 */
public final class BatteryResultListener extends RecentEventListener
        implements ChargingRegistry.Listener, ScreenStateRegistry.Listener {

    @Override
    public void onChargingChanged(boolean charging) {
        record(charging ? "PowerConnected" : "PowerDisconnected");
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        record(screenOn ? "ScreenOn" : "ScreenOff");
    }
}
