/*
 * Runs 200 ms after a correct PIN: it reports onSuccess to the view's identity listener, if one is
 * set, then clears the PIN indicator.
 */
package com.bridazo.test.module.appprotect.settings;

final class PinSuccessRunnable implements Runnable {

    final PinFinishListener pinFinishListener;

    PinSuccessRunnable(PinFinishListener pinFinishListener) {
        this.pinFinishListener = pinFinishListener;
    }

    @Override
    public void run() {
        IdentifyWhiteView identifyWhiteView = pinFinishListener.identifyWhiteView;
        if (identifyWhiteView.identityListener != null) {
            identifyWhiteView.identityListener.onSuccess();
        }
        // The reset runs whether or not a listener is set, leaving the indicator empty for the
        // next attempt.
        identifyWhiteView.pinIndicator.reset();
    }
}
