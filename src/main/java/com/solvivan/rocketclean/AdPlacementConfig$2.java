package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.os.Handler;

public final class AdPlacementConfig$2 extends ContentObserver {
    public AdPlacementConfig$2(AdPlacementConfig config, Handler handler) {
        super(handler);
    }

    /**
     * Every content change re-evaluates the call placement, on the handler's thread.
     */
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AdPlacementConfig.configureCallPlacement();
    }
}
