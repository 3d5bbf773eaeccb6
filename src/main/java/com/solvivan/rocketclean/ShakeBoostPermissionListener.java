/*
 * PermissionMonitor listener that stops or restarts the shared detector, acting only while the
 * shake boost switch is on.
 */
package com.solvivan.rocketclean;

public final class ShakeBoostPermissionListener implements PermissionMonitor.Listener {
    final ShakeBoostAction action;
    final ShakeDetector detector;

    public ShakeBoostPermissionListener(ShakeBoostAction action, ShakeDetector onDemandShakeDetector) {
        this.action = action;
        this.detector = onDemandShakeDetector;
    }

    @Override public void onPermissionGranted() {
        // When the switch is off, nothing is done here.
        if (PreferenceSwitchProvider.isShakeBoostOn(AppContext.getContext())) {
            detector.stop();
        }
    }

    /**
     * stop clears the listener, so it is set again before start. The switch alone decides whether
     * the detector starts.
     */
    @Override public void onPermissionChanged(boolean enable) {
        if (PreferenceSwitchProvider.isShakeBoostOn(AppContext.getContext())) {
            detector.listener = action.shakeAction;
            detector.start();
        }
    }
}
