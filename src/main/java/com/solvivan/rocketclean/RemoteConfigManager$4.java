package com.solvivan.rocketclean;

final class RemoteConfigManager$4 implements Runnable {
    final RemoteConfigManager config;

    RemoteConfigManager$4(RemoteConfigManager localRemoteConfigManager) {
        this.config = localRemoteConfigManager;
    }

    @Override
    public final void run() {
        // Runs the download later, on the handler thread, through refreshRemotePilotConfig.
        this.config.refreshRemotePilotConfig();

    }
}
