package com.solvivan.rocketclean;

/**
 * The "AppLock" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/AppLock/Enable, default off) and app lock is not
 * enabled yet.
 */
public final class AppLockContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "AppLock", "Enable"})
                && !AppLockPrefs.isAppLockEnabled();
    }
}
