/*
 * Each call to show wraps one toast in a Runnable and either runs it right away or hands it to the
 * handler on the main looper, depending on the calling thread.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread, shown on the main thread with the application context.
 */
public final class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(final CharSequence text) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is made before show returns; posting would only defer it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
