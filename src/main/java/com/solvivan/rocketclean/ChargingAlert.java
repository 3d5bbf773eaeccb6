package com.solvivan.rocketclean;

/**
 * The "Charging" out-of-app alert; allowed by the charging report switch.
 */
public final class ChargingAlert extends AlertRegistry.Alert {

    @Override
    public String getName() {
        return "Charging";
    }

    @Override
    protected boolean isEnabled() {
        return PreferenceSwitchProvider.isChargingReportOn(AppContext.getContext());
    }
}
