package com.solvivan.rocketclean;

/**
 * Last step of the main-process onCreate.
 */
public final class MainProcessInitializer {

    private MainProcessInitializer() {
    }

    /**
     * Sets up the autopilot, which the main process hosts: the shipped remote config, the topic
     * cache, the fetcher and the session listeners (fetching starts with the next session). It
     * also gives the autopilot session manager its context before the first screen starts a
     * session. Safe to call again.
     */
    public static void init() {
        RemoteConfigManager.SingletonHolder.getInstance().initialize(AppContext.getContext());
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.context == null) {
            sessionManager.context = AppContext.getContext();
        }
    }
}
