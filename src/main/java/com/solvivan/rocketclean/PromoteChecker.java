package com.solvivan.rocketclean;

/**
 * Decides whether the ":work" process should promote the memory boost now: only while the user
 * keeps the boost reminder on and no boost result is valid in the current session.
 */
public final class PromoteChecker implements PromoteRegistry.Promoter {

    @Override
    public String getName() {
        return "BoostPromote";
    }

    @Override
    public boolean shouldPromote() {
        return PreferenceSwitchProvider.isBoostReminderOn(AppContext.getContext())
                && !RocketCleanPrefs.isCleanValidInCurrentSession();
    }
}
