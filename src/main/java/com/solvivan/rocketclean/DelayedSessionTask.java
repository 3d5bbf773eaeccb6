package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs 10 s after a session start, on a low-priority thread of the main process: asks for a fresh
 * purchase inventory, so a purchase made or refunded outside the app shows in the remove-ads
 * state. The query binds its handlers to the calling looper, so it is started on the main thread.
 * Without IAP set up it does nothing.
 */
final class DelayedSessionTask implements Runnable {

    @Override
    public final void run() {
        final InAppPurchaseManager manager = InAppPurchaseManager.getInstance();
        if (manager.iapHelper == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.queryInventory(null);
            }
        });
    }
}
