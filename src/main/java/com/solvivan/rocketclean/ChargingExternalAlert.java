package com.solvivan.rocketclean;

/**
 * The "ChargingFullPower" reminder outside the app; on while the user's charging-full reminder
 * switch is on.
 */
public final class ChargingExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "ChargingFullPower";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isChargingFullPowerReminderOn(AppContext.getContext());
    }
}
