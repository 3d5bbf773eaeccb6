package com.solvivan.rocketclean;

/**
 * The "BatteryLow" out-of-app alert; allowed by the battery reminder switch.
 */
public final class BatteryLowAlert extends AlertRegistry.Alert {

    @Override
    public String getName() {
        return "BatteryLow";
    }

    @Override
    protected boolean isEnabled() {
        return PreferenceSwitchProvider.isBatteryReminderOn(AppContext.getContext());
    }
}
