package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * Threads of the ad library: mainHandler posts to the main thread, handler to the library's own
 * worker thread (timers, SDK callbacks). Reached through AppExecutors.instance.get().
 */
public final class AppExecutors {
    private static final String TAG = "AppExecutors";

    public static final Instance instance = new Instance();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler;

    /**
     * Creates the shared AppExecutors, and its worker thread, on first use.
     */
    public static final class Instance {
        private static AppExecutors executors;

        public static synchronized AppExecutors get() {
            if (executors == null) {
                executors = new AppExecutors();
            }
            return executors;
        }

        private Instance() {
        }
    }

    /**
     * Posts the work to the main thread, so it runs after the caller returns. An exception it
     * throws is logged there and does not reach the caller.
     */
    public static void execute(final Runnable runnable) {
        Instance.get().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    Log.e(TAG, "task failed", t);
                }
            }
        });
    }

    private AppExecutors() {
        HandlerThread thread = new HandlerThread("AdExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
