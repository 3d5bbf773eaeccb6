package com.solvivan.rocketclean;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.mopub.common.MoPub;

/**
 * Start of the MoPub SDK shared by the MoPub adapters, and the user's consent passed on to it: the
 * SDK is started once, then told whether ads may use personal data (GdprManager).
 */
public final class ConsentManager {
    private static final String TAG = "ConsentManager";

    private static volatile boolean ready;
    private static boolean starting;

    private ConsentManager() {
    }

    /**
     * Starts the SDK from handler's thread once; callback (may be null) then runs on the calling
     * thread, at once when the SDK is already started.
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
                start(application, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            caller.post(callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Called when a MoPub adapter is built: starts the SDK early, so it is ready by the load.
     */
    public static void register(final Context context, AdContext config, AdAdapter adapter) {
        if (ready) {
            return;
        }
        AppExecutors.Instance.get().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                start(context, null);
            }
        });
    }

    private static void start(Context context, final Runnable done) {
        synchronized (ConsentManager.class) {
            if (ready || starting) {
                if (ready && done != null) {
                    done.run();
                }
                if (!ready && done != null) {
                    // a start already running reports to its own caller; this one retries the check shortly
                    AppExecutors.Instance.get().mainHandler.postDelayed(done, 100);
                }
                return;
            }
            starting = true;
        }
        MoPub.initializeSdk(context.getApplicationContext(), new MoPub.SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                synchronized (ConsentManager.class) {
                    starting = false;
                    ready = true;
                }
                update();
                AdLog.i(TAG, "MoPub initialized");
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * The SDK is started and has the user's consent state.
     */
    public static boolean isReady() {
        return ready;
    }

    /**
     * Passes the user's current consent (GdprManager) to the SDK.
     */
    public static void update() {
        MoPub.setCanCollectPersonalInformation(GdprManager.isPermissionGranted());
    }
}
