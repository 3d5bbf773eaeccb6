package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AdPlacementConfig$8 extends BroadcastReceiver {
    private boolean appSessionStarted;
    private boolean fetchFinished;

    public AdPlacementConfig$8(AdPlacementConfig config) {
    }

    /**
     * Each receiver reconfigures at most twice: on the first fetch-finished, then on the first
     * session start after it. A session start that comes before any fetch is ignored and not
     * remembered.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("net.vallara.autopilot.CONFIG_FETCH_FINISHED".equals(intent.getAction())) {
            if (!this.fetchFinished) {
                this.fetchFinished = true;
                AdPlacementConfig.configurePlacements();
            }
        } else if ("net.vallara.autopilot.SESSION_START".equals(intent.getAction()) && this.fetchFinished && !this.appSessionStarted) {
            this.appSessionStarted = true;
            AdPlacementConfig.configurePlacements();
        }
    }
}
