/*
 * Closes a sweep cycle when the streak 3 and 4 shrink ends. A pending finishScan request stops the
 * chain here. Otherwise, after 200 ms when looping or 800 ms when not, a running view starts
 * another looping sweep or a fresh non-looping pulse.
 */
package com.bridazo.test.module.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FinishAnimationListener extends AnimatorListenerAdapter {
    final boolean looping;
    final SecurityScanView view;

    FinishAnimationListener(SecurityScanView scanView, boolean loop) {
        this.view = scanView;
        this.looping = loop;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The flag is cleared as it is consumed, so it stops exactly one cycle end.
        if (this.view.finishRequested) {
            this.view.finishRequested = false;
            return;
        }
        this.view.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (FinishAnimationListener.this.view.running) {
                    if (FinishAnimationListener.this.looping) {
                        FinishAnimationListener.this.view.startSweep(true);
                        return;
                    }
                    FinishAnimationListener.this.view.startPulse(false);
                }
            }
        }, this.looping ? 200L : 800L);
    }
}
