package com.solvivan.rocketclean;

/**
 * The "Cpu" reminder outside the app; on while the user's CPU reminder switch is on.
 */
public final class CpuExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "Cpu";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isCpuReminderOn(AppContext.getContext());
    }
}
