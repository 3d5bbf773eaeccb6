package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AdPlacementConfig$4 extends BroadcastReceiver {
    public AdPlacementConfig$4(AdPlacementConfig config) {
    }

    /**
     * Any received broadcast recomputes the tools placements; the action is not checked.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        AdPlacementConfig.configureToolsPlacements();
    }
}
