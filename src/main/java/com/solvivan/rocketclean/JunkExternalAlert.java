package com.solvivan.rocketclean;

/**
 * The "Junk" reminder outside the app; on while the user's junk reminder switch is on.
 */
public final class JunkExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "Junk";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isJunkReminderOn(AppContext.getContext());
    }
}
