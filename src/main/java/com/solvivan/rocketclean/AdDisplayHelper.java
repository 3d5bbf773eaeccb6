package com.solvivan.rocketclean;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

/**
 * Start of the Google Mobile Ads SDK shared by the AdMob, DFP and AdX adapters, and the device
 * rule they share: on Huawei devices where consent is required, ads are loaded only after the
 * user agreed.
 */
public final class AdDisplayHelper {
    private static final String TAG = "AdDisplayHelper";

    /**
     * A Huawei device in a region where consent is required.
     */
    public static final boolean restrictedDevice = "huawei".equals(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))
            && GdprManager.isRequired();

    private static volatile boolean initialized;
    private static boolean initializing;

    private AdDisplayHelper() {
    }

    /**
     * Starts the SDK on handler's thread once; callback (may be null) is then posted back to the
     * calling thread, or run at once when the SDK is already started.
     */
    public static void initialize(final Application application, final Runnable callback, Handler handler) {
        if (initialized) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        final Handler caller = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                start(application);
                if (callback != null) {
                    caller.post(callback);
                }
            }
        });
    }

    /**
     * Called when an adapter is built: starts the SDK early on the ad library's thread, so it is
     * ready by the adapter's load.
     */
    public static void initialize(final Context context, AdContext config, AdAdapter adapter) {
        synchronized (AdDisplayHelper.class) {
            if (initialized || initializing) {
                return;
            }
            initializing = true;
        }
        AppExecutors.Instance.get().handler.post(new Runnable() {
            @Override
            public void run() {
                start(context);
            }
        });
    }

    private static synchronized void start(Context context) {
        if (!initialized) {
            String traceId = PerformanceTraceManager.startTrace("adapter_init", "vendor", "ADMOB");
            try {
                MobileAds.initialize(context.getApplicationContext());
                initialized = true;
                AdLog.i(TAG, "Google Mobile Ads initialized");
            } catch (Throwable e) {
                ErrorReporter.getInstance().report(e);
            } finally {
                initializing = false;
                PerformanceTraceManager.endTrace(traceId);
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Whether Google ads can be loaded now: the SDK is started.
     */
    public static boolean isAvailable() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    /**
     * Records the ad being shown (its description), for the logs.
     */
    public static void onShow(String adInfo) {
        AdLog.d(TAG, "show " + adInfo);
    }
}
