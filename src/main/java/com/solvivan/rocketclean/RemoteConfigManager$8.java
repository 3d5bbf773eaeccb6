package com.solvivan.rocketclean;

final class RemoteConfigManager$8 implements Runnable {
    final RemoteConfigManager config;

    RemoteConfigManager$8(RemoteConfigManager localRemoteConfigManager) {
        this.config = localRemoteConfigManager;
    }

    @Override
    public final void run() {
        // Starts the download on the calling thread, unlike refreshRemotePilotConfig, which posts
        // it.
        RemoteConfigManager.downloadRemoteConfig(this.config);
    }
}
