/*
 * Handles a finished pattern gesture on the lock view. A pattern of fewer than 4 points, or one
 * that differs from the pattern stored in AppLockPrefs, is shown as rejected and plays the shared
 * fade animation on both title texts. A match is shown as accepted and posts
 * PatternSuccessRunnable 200 ms later. Throughout this package, showDrawCode(3) marks a rejected
 * attempt and showDrawCode(2) an accepted one.
 */
package com.bridazo.test.module.appprotect.settings;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.R;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;

import android.view.animation.AnimationUtils;

final class PatternFinishListener implements LockPatternBlueStyleView.GestureFinishListener {

    final IdentifyWhiteView identifyWhiteView;

    PatternFinishListener(IdentifyWhiteView identifyWhiteView) {
        this.identifyWhiteView = identifyWhiteView;
    }

    @Override
    public void onGestureFinished(int pointedNumber, String pattern) {
        // Gestures under 4 points are rejected without checking the stored pattern.
        if (pointedNumber < 4) {

            identifyWhiteView.patternView.showDrawCode(3);
            // A gesture with no points still shows the rejected state but plays no animation.
            if (pointedNumber > 0) {
                if (identifyWhiteView.fadeAnimation == null) {
                    // The animation is created once and stored on the view, so the pattern and PIN
                    // paths share it and its end listener.
                    identifyWhiteView.fadeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
                    identifyWhiteView.fadeAnimation.setAnimationListener(new AnimationEndListener(identifyWhiteView));
                }
                identifyWhiteView.titleText.startAnimation(identifyWhiteView.fadeAnimation);
                identifyWhiteView.subtitleText.startAnimation(identifyWhiteView.fadeAnimation);
            }

        } else if (pattern.equals(AppLockPrefs.getPattern())) {
            identifyWhiteView.patternView.showDrawCode(2);
            // The 200 ms delay keeps the accepted state on screen before onSuccess runs.
            identifyWhiteView.handler.postDelayed(new PatternSuccessRunnable(this), 200);
        } else {
            identifyWhiteView.patternView.showDrawCode(3);
            if (identifyWhiteView.fadeAnimation == null) {
                identifyWhiteView.fadeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
                identifyWhiteView.fadeAnimation.setAnimationListener(new AnimationEndListener(identifyWhiteView));
            }
            identifyWhiteView.titleText.startAnimation(identifyWhiteView.fadeAnimation);
            identifyWhiteView.subtitleText.startAnimation(identifyWhiteView.fadeAnimation);
        }
    }
}
