/*
 * Lazily created singleton built on the application context. Its constructor takes a snapshot of
 * presence and registers a receiver for the unlock and screen-off broadcasts. presented is
 * volatile because the receiver writes it while DynamicContentRegistry.register and other callers
 * read it.
 */
package com.bridazo.test.module.userpresent;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.solvivan.rocketclean.AppContext;

/**
 * Tracks, in the process of UserPresentPlacementProvider, whether the user is at the unlocked
 * device. Turning the screen off ends the presence; unlocking (ACTION_USER_PRESENT) starts it and
 * runs the contents waiting in DynamicContentRegistry.
 */
final class UserPresentDetector {
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile UserPresentDetector instance;

    private volatile boolean presented;

    private UserPresentDetector(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Present only if the screen is interactive and the keyguard is unlocked; a missing
        // PowerManager counts as not present, a missing KeyguardManager as unlocked.
        presented = powerManager != null && powerManager.isInteractive()
                && (keyguardManager == null || !keyguardManager.isKeyguardLocked());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    presented = true;
                    // Set before dispatching, so isPresented is already true for anything that
                    // checks it while the contents run.
                    DynamicContentRegistry.getInstance().dispatchUserPresent();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    presented = false;
                }
            }
        }, filter);
    }

    /**
     * Double-checked locking: after creation the first null check skips the lock.
     */
    static UserPresentDetector getInstance() {
        if (instance == null) {
            synchronized (UserPresentDetector.class) {
                if (instance == null) {
                    instance = new UserPresentDetector(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    boolean isPresented() {
        return presented;
    }
}
