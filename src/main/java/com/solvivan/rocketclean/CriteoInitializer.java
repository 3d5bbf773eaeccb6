/*
 * Runs the Criteo config check once per process on a caller-supplied background handler. It then
 * hands the optional callback back to the calling thread, whether the check succeeded or threw.
 */
package com.solvivan.rocketclean;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

public final class CriteoInitializer {
    private static boolean initialized = false;

    public static synchronized void initialize(final Application application, final Runnable extraRunnable, Handler backgroundHandler) {
        // When already initialized, the callback runs synchronously on the caller's thread and no
        // background work is posted.
        if (initialized) {
            if (extraRunnable != null) {
                extraRunnable.run();
            }
        } else {
            // Created on the calling thread so the callback returns there, which means new
            // Handler() needs that thread to have a Looper.
            final Handler handler = new Handler();
            backgroundHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Checked again because several calls can post before the first one sets
                        // the flag. A checkConfig that throws leaves the flag false, so a later
                        // call retries.
                        if (!CriteoInitializer.initialized) {
                            AdLog.i("CriteoAdCommon", "initialize");
                            String traceId = PerformanceTraceManager.startTrace("adapter_init", "vendor", "CRITEO");
                            try {
                                ConfigLoader.checkConfig(application);
                            } finally {
                                PerformanceTraceManager.endTrace(traceId);
                            }
                            CriteoInitializer.initialized = true;
                        }
                    } catch (Throwable e) {
                        AdLog.d("CriteoAdCommon", "init exception:  " + Log.getStackTraceString(e));
                        try {
                            ErrorReporter.getInstance().report(e);
                        } catch (Throwable th2) {
                        }
                    } finally {
                        if (extraRunnable != null) {
                            handler.post(extraRunnable);
                        }
                    }
                }
            });
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
