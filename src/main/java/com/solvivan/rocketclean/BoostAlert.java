package com.solvivan.rocketclean;

/**
 * The "Boost" out-of-app alert; allowed by the boost reminder switch.
 */
public final class BoostAlert extends AlertRegistry.Alert {

    @Override
    public String getName() {
        return "Boost";
    }

    @Override
    protected boolean isEnabled() {
        return PreferenceSwitchProvider.isBoostReminderOn(AppContext.getContext());
    }
}
