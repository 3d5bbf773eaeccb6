/*
 * Runs on the lock view's handler after a correct pattern and reports onSuccess to the view's
 * identity listener, if one is set.
 */
package com.bridazo.test.module.appprotect.settings;

final class PatternSuccessRunnable implements Runnable {

    final PatternFinishListener patternFinishListener;

    PatternSuccessRunnable(PatternFinishListener patternFinishListener) {
        this.patternFinishListener = patternFinishListener;
    }

    @Override
    public void run() {
        IdentifyWhiteView identifyWhiteView = patternFinishListener.identifyWhiteView;
        // The listener is read when the runnable runs, not when it was posted, so a listener
        // changed during the 200 ms delay is the one called.
        if (identifyWhiteView.identityListener != null) {
            identifyWhiteView.identityListener.onSuccess();
        }
    }
}
