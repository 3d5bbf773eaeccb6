package com.solvivan.rocketclean;

/**
 * The "Security" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/Security/Enable, default off) and the last security
 * scan left issues.
 */
public final class SecurityContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "Security", "Enable"})
                && SecurityIssueStore.hasIssues();
    }
}
