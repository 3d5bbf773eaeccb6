/*
 * Keeps one shared fingerprint manager for the app, built from the application context on the
 * first getInstance call. Code that starts a request passes it authCallback and stores the
 * request's cancelSignal here. The callback forwards each outcome to whatever listener is set at
 * that moment, and it drops the signal once the request has ended, so cancel only acts on a live
 * request.
 */
package com.solvivan.rocketclean;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Holds the fingerprint request of the unlock screen: the manager, the cancel signal of the
 * running request and the listener that hears its outcome.
 */
public final class FingerprintLockMgr {

    public interface AuthListener {
        void onAuthSucceeded();

        void onAuthFailed();

        void onAuthError(int errorCode, CharSequence message);
    }

    private static volatile FingerprintLockMgr instance;

    public final FingerprintManagerCompat authenticator;
    public CancellationSignal cancelSignal;
    public AuthListener listener;

    /**
     * Success and error end the request, so they drop the signal. A failed read (a finger that is
     * not recognized) leaves the request listening, so the signal is kept for cancel.
     */
    public final FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            cancelSignal = null;
            if (listener != null) {
                listener.onAuthSucceeded();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (listener != null) {
                listener.onAuthFailed();
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            cancelSignal = null;
            if (listener != null) {
                listener.onAuthError(errMsgId, errString);
            }
        }
    };

    /**
     * Double-checked creation: the volatile field lets later calls skip the lock, and the second
     * check inside the lock stops two threads from both building a manager.
     */
    public static FingerprintLockMgr getInstance() {
        if (instance == null) {
            synchronized (FingerprintLockMgr.class) {
                if (instance == null) {
                    instance = new FingerprintLockMgr();
                }
            }
        }
        return instance;
    }

    private FingerprintLockMgr() {
        authenticator = FingerprintManagerCompat.from(AppContext.getContext());
    }

    /**
     * Stops the running request, if any.
     */
    public void cancel() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }
}
