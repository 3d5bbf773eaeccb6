/*
 * Content observer that copies the stored sensitivity index into the shared detector on each
 * change.
 */
package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Callback for threshold changes in settings.
 */
public final class ShakeBoostModeObserver extends ContentObserver {

    final ShakeBoostAction action;
    final ShakeDetector detector;

    public ShakeBoostModeObserver(ShakeBoostAction action, Handler handler, ShakeDetector onDemandShakeDetector) {
        super(handler);
        this.action = action;
        this.detector = onDemandShakeDetector;
    }

    /**
     * An index outside 0..2 leaves the detector's thresholds as they were, because setSensitivity
     * ignores it.
     */
    @Override public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int mode = PreferenceSwitchProvider.getShakeBoostSensitivityIndex(AppContext.getContext());
        detector.setSensitivity(mode);
    }
}
