package com.solvivan.rocketclean;

import android.app.Application;
import android.os.Handler;

/**
 * Start of the InMobi SDK shared by the InMobi adapters: started once with the account id of the
 * ad config ("adAdapter", "inmobi", "accountid") and the user's consent, which
 * updateGdprConsentGranted changes later.
 */
public final class InmobiAdCommon {
    private static volatile boolean ready;

    private InmobiAdCommon() {
    }

    /**
     * Starts the SDK on handler's thread once; callback (may be null) is then posted back to the
     * calling thread, or run at once when the SDK is already started.
     */
    public static void initialize(final Application application, final Runnable callback, Handler handler) {
        if (ready) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        final Handler caller = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (InmobiAdCommon.class) {
                    if (!ready) {
                        SdkState.init(application, ConfigTracker.getString("", "adAdapter", "inmobi", "accountid"),
                                GdprManager.isPermissionGranted());
                        ready = SdkState.isInitialized();
                    }
                }
                if (callback != null) {
                    caller.post(callback);
                }
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void updateGdprConsentGranted(boolean granted) {
        SdkState.updateGdprConsent(granted);
    }
}
