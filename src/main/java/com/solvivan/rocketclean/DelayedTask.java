package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

/**
 * One cancelable timer. It runs on the Looper of the thread that schedules it (the ad library's
 * worker thread when that thread has none), unless a Handler is given. Scheduling again replaces
 * the pending run.
 */
public final class DelayedTask {
    private Handler handler;
    private Runnable pending;

    public void schedule(Runnable runnable) {
        schedule(runnable, 0L);
    }

    public void schedule(Runnable runnable, long delayMillis) {
        Looper looper = Looper.myLooper();
        schedule(delayMillis, looper != null ? new Handler(looper) : AppExecutors.Instance.get().handler, runnable);
    }

    public synchronized void schedule(long delayMillis, Handler target, final Runnable runnable) {
        cancel();
        handler = target;
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedTask.this) {
                    if (pending != this) {
                        return;
                    }
                    pending = null;
                }
                runnable.run();
            }
        };
        handler.postDelayed(pending, Math.max(0L, delayMillis));
    }

    /**
     * The pending run, if any, never happens.
     */
    public synchronized void cancel() {
        if (handler != null && pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = null;
    }
}
