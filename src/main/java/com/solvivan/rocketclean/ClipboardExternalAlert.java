package com.solvivan.rocketclean;

/**
 * The "Clipboard" reminder outside the app; on while the user's clipboard notification switch is
 * on.
 */
public final class ClipboardExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isNotificationClipboardOn(AppContext.getContext());
    }
}
