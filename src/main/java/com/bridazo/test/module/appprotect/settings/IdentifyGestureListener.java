/*
 * Handles each finished pattern gesture for an IdentifyView by working directly on that view's
 * package-private fields. It marks the pattern view as success or error, delays onSuccess by 200
 * ms after a match, and shakes the title and subtitle on a failure. The shake animation is created
 * lazily and stored on the IdentifyView, so the PIN check there reuses the same instance.
 */
package com.bridazo.test.module.appprotect.settings;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockPrefs;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;

final class IdentifyGestureListener implements LockPatternBlueStyleView.GestureFinishListener {
    final IdentifyView identifyView;

    IdentifyGestureListener(IdentifyView identifyView) {
        this.identifyView = identifyView;
    }

    @Override
    public void onGestureFinished(int code, String path) {
        // 3-绘制错误 2-绘制成功
        if (code < 4) {
            // Codes below 4 never reach the pattern comparison. All of them show draw code 3, and
            // only codes 1 to 3 also shake; a code of 0 or less shows the error without shaking.
            identifyView.lockPatternView.showDrawCode(3);
            if (code > 0) {
                startShakeAnimation();
            }
        } else if (path.equals(AppLockPrefs.getPattern())) {
            // The drawn path must equal the stored pattern string exactly.
            identifyView.lockPatternView.showDrawCode(2);
            // The delay keeps the success state on screen before the callback. The listener is
            // read when the runnable runs, so one cleared in the meantime gets no callback.
            identifyView.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (identifyView.listener != null) {
                        identifyView.listener.onSuccess();
                    }
                }
            }, 200);
        } else {
            identifyView.lockPatternView.showDrawCode(3);
            startShakeAnimation();
        }
    }

    /**
     * The animation is loaded only once, the first time either this class or the PIN check needs
     * it. Whichever side creates it attaches its own end listener, and both listeners reset the
     * PIN indicator only in PIN mode.
     */
    private void startShakeAnimation() {
        if (identifyView.shakeAnimation == null) {
            identifyView.shakeAnimation
                    = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
            identifyView.shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 102: PIN mode
                    if (identifyView.state == 102) {
                        identifyView.pinIndicatorView.reset();
                    }
                }
            });
        }
        // One Animation object drives both text views, so they shake in step.
        identifyView.titleView.startAnimation(identifyView.shakeAnimation);
        identifyView.subtitleView.startAnimation(identifyView.shakeAnimation);
    }
}
