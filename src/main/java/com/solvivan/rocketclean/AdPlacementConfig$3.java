package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.os.Handler;

public final class AdPlacementConfig$3 extends ContentObserver {
    public AdPlacementConfig$3(AdPlacementConfig config, Handler handler) {
        super(handler);
    }

    /**
     * Every content change recomputes the tools placements, on the handler's thread.
     */
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AdPlacementConfig.configureToolsPlacements();
    }
}
