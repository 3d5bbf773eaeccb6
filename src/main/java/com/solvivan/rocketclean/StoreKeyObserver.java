package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread each time one key of a PreferenceStore2 file is written, in any
 * process of the app.
 */
final class StoreKeyObserver extends ContentObserver {
    private final Runnable task;

    private StoreKeyObserver(Runnable task) {
        super(new Handler(Looper.getMainLooper()));
        this.task = task;
    }

    static void observe(String fileName, String key, Runnable task) {
        PreferenceStore2.registerObserver(AppContext.getContext(), new StoreKeyObserver(task), fileName, key);
    }

    @Override
    public void onChange(boolean selfChange) {
        task.run();
    }
}
