package com.bridazo.test.module.donepage.donepageresult.donepagead;

/**
 * Delayed step of loadAd. If the activity is finishing when the delay ends, the runnable is
 * skipped.
 */
final class PromoteAdActivity$10 implements Runnable {
    final PromoteAdActivity activity;
    final Runnable runnable;

    PromoteAdActivity$10(PromoteAdActivity promoteAdActivity, Runnable runnable) {
        this.activity = promoteAdActivity;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.runnable.run();
        }
    }
}
