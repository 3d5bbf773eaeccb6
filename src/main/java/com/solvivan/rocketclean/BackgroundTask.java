package com.solvivan.rocketclean;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs jobs one after another on a single background thread, so jobs keep the order in which they
 * were handed in. A failing job is logged under its tag and does not stop later jobs.
 */
public final class BackgroundTask {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(final Runnable job, final String tag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (RuntimeException e) {
                    Log.e(tag, "background job failed", e);
                }
            }
        });
    }
}
