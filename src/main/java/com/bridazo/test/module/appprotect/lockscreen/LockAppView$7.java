package com.bridazo.test.module.appprotect.lockscreen;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.R;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;

public final class LockAppView$7 implements PINIndicatorView.OnPINFinishedListener {
    final LockAppView lockView;

    public LockAppView$7(LockAppView view) {
        this.lockView = view;
    }

    @Override
    public final void onPinFinished(String pinInput) {
        if (pinInput.equals(AppLockPrefs.getPin())) {
            this.lockView.pinIndicator.setState(2);
            this.lockView.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    LockAppView$7.this.lockView.onUnlocked();
                    LockAppView$7.this.lockView.pinIndicator.reset();
                }
            }, 200);
            this.lockView.setUnlockFlurry(true);
            return;
        }
        this.lockView.pinIndicator.setState(3);
        // Shake the visible area on a wrong PIN
        if (this.lockView.shakeAnimation == null) {
            this.lockView.shakeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
            this.lockView.shakeAnimation.setAnimationListener(new LockAppView$8(this.lockView));
        }
        if (this.lockView.presentationPanel.getAdsPagerCurrentItem() == 0) {
            this.lockView.presentationPanel.startHeaderAnimation(this.lockView.shakeAnimation);
        } else {
            this.lockView.contentContainer.startAnimation(this.lockView.shakeAnimation);
            this.lockView.secondaryContainer.startAnimation(this.lockView.shakeAnimation);
        }
        // Show the intruder camera once the configured number of failures is reached
        if (AppLockPrefs.isIntruderSelfieEnabled()) {
            this.lockView.failedAttempts++;
            if (this.lockView.failedAttempts == AppLockPrefs.getIntruderSelfieThreshold()) {
                this.lockView.snapSurface.setIntrudePackageName(this.lockView.intruderPackageName);
                this.lockView.snapSurface.setVisibility(View.VISIBLE);
            }
        }
        this.lockView.setUnlockFlurry(false);
    }
}
