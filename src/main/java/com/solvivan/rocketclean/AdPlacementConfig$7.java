package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AdPlacementConfig$7 extends BroadcastReceiver {
    public AdPlacementConfig$7(AdPlacementConfig config) {
    }

    /**
     * Any received broadcast recomputes all placements; the action is not checked.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        AdPlacementConfig.configurePlacements();
    }
}
