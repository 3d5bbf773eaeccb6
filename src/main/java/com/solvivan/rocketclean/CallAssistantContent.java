package com.solvivan.rocketclean;

/**
 * The "CallAssistant" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/CallAssistant/Enable, default off) and the call
 * assistant is supported and its reminder is still off.
 */
public final class CallAssistantContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "CallAssistant";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistant", "Enable"})
                && CallAssistantUtil.isSupported() && !PreferenceSwitchProvider.isCallReminderOpened(AppContext.getContext());
    }
}
