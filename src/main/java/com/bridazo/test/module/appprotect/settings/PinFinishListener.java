/*
 * Checks a completed PIN against the PIN stored in AppLockPrefs. A match sets indicator state 2
 * and posts PinSuccessRunnable after 200 ms. A mismatch sets state 3 and plays the shared fade
 * animation, whose end listener then clears the digits.
 */
package com.bridazo.test.module.appprotect.settings;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.R;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;

import android.view.animation.AnimationUtils;

final class PinFinishListener implements PINIndicatorView.OnPINFinishedListener {

    final IdentifyWhiteView identifyWhiteView;

    PinFinishListener(IdentifyWhiteView identifyWhiteView) {

        this.identifyWhiteView = identifyWhiteView;
    }

    @Override
    public void onPinFinished(String pin) {
        // pin must be non-null, because equals is called on it.
        if (pin.equals(AppLockPrefs.getPin())) {
            identifyWhiteView.pinIndicator.setState(2);
            identifyWhiteView.handler.postDelayed(new PinSuccessRunnable(this), 200);
        } else {
            identifyWhiteView.pinIndicator.setState(3);
            // Same lazy creation as in PatternFinishListener, so whichever path runs first creates
            // the shared animation.
            if (identifyWhiteView.fadeAnimation == null) {
                identifyWhiteView.fadeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
                identifyWhiteView.fadeAnimation.setAnimationListener(new AnimationEndListener(identifyWhiteView));
            }
            identifyWhiteView.titleText.startAnimation(identifyWhiteView.fadeAnimation);
            identifyWhiteView.subtitleText.startAnimation(identifyWhiteView.fadeAnimation);
        }
    }
}
