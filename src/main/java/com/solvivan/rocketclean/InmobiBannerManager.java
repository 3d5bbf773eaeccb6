package com.solvivan.rocketclean;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/**
 * Loads InMobi banner ads for the InMobi banner adapters (see AdLoadManager), once the
 * InMobi SDK is started.
 */
public final class InmobiBannerManager extends AdLoadManager {
    private static final InmobiBannerManager instance = new InmobiBannerManager();

    public static InmobiBannerManager getInstance() {
        return instance;
    }

    private InmobiBannerManager() {
        super("InmobiBannerManager");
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
