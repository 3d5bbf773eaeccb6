package com.solvivan.rocketclean;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * Loads InMobi interstitial ads for the InMobi interstitial adapters (see AdLoadManager), once the
 * InMobi SDK is started.
 */
public final class InmobiInterstitialManager extends AdLoadManager {
    private static final InmobiInterstitialManager instance = new InmobiInterstitialManager();

    public static InmobiInterstitialManager getInstance() {
        return instance;
    }

    private InmobiInterstitialManager() {
        super("InmobiInterstitialManager");
    }

    /**
     * Starts the InMobi SDK from sdkHandler's thread; callback (may be null) then runs through
     * callbackHandler.
     */
    public void initialize(Context context, Handler sdkHandler, final Handler callbackHandler, final Runnable callback) {
        InmobiAdCommon.initialize((Application) context.getApplicationContext(), new Runnable() {
            @Override
            public void run() {
                ready = InmobiAdCommon.isReady();
                if (callback != null) {
                    callbackHandler.post(callback);
                }
            }
        }, sdkHandler);
    }
}
