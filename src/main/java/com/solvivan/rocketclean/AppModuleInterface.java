package com.solvivan.rocketclean;

/**
 * One check RiskChecker runs on a newly installed app (virus alert, privacy-risk lock offer,
 * installed-APK deletion offer).
 */
public interface AppModuleInterface {
    String getName();

    /**
     * Reports through the callback, once, whether the check showed something to the user.
     */
    void check(String packageName, RiskChecker.RiskCheckCallback callback);
}
