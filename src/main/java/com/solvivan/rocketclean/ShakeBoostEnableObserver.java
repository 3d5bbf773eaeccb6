/*
 * Content observer that starts or stops the shared detector each time the watched content changes,
 * going by the stored switch value.
 */
package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.os.Handler;

public final class ShakeBoostEnableObserver extends ContentObserver {
    final ShakeBoostAction action;
    final ShakeDetector detector;

    public ShakeBoostEnableObserver(ShakeBoostAction action, Handler handler, ShakeDetector onDemandShakeDetector) {
        super(handler);
        this.action = action;
        this.detector = onDemandShakeDetector;
    }

    /**
     * When the switch is on, the listener must be set before start, because stop leaves it null
     * and null makes the detector ignore events. When it is off, stop unregisters the detector and
     * clears its listener.
     */
    @Override public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (PreferenceSwitchProvider.isShakeBoostOn(AppContext.getContext())) {
            detector.listener = action.shakeAction;
            detector.start();
        } else {
            detector.stop();
        }
    }
}
