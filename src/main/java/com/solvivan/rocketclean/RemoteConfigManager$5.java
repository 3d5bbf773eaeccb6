package com.solvivan.rocketclean;

import android.widget.Toast;

final class RemoteConfigManager$5 implements Runnable {
    final RemoteConfigManager config;

    RemoteConfigManager$5(RemoteConfigManager localRemoteConfigManager) {
        this.config = localRemoteConfigManager;
    }

    @Override
    public final void run() {
        // Toast.makeText needs a Looper thread, so this must run on the main thread. 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(this.config.context, "Autopilot config fetch failed, please check network!", 0).show();
    }
}
