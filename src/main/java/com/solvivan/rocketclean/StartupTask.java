package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

/**
 * Resolves the install attribution once per installation, on a background thread, and hands a
 * newly resolved result to the callback on the main thread. The attribution SDK is not part of
 * this build, so the result comes from the installer: an install from an app store is organic,
 * any other is unknown. Media source and campaign stay unknown. With a stored result nothing is
 * resolved again and the callback is not called.
 */
final class StartupTask {
    private final Context context;
    private final MainStartupCallback callback;

    StartupTask(Context context, MainStartupCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Starts the task; it takes no parameters.
     */
    final void execute(Void[] params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                final AttributionHolder.AttributionResult result = resolve();
                if (result != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAttributionResolved(context, result);
                        }
                    });
                }
            }
        }, "startup-task");
        thread.start();
    }

    /**
     * Null when a result is already stored.
     */
    AttributionHolder.AttributionResult resolve() {
        if (AttributionHolder.getResult() != null) {
            return null;
        }
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException ignored) {
        }
        int type = isAppStore(installer)
                ? AttributionHolder.AttributionType.ORGANIC : AttributionHolder.AttributionType.UNKNOWN;
        AttributionHolder.AttributionResult result = new AttributionHolder.AttributionResult(type, null, null, null, null);
        AttributionHolder.setResult(result);
        return result;
    }

    private static boolean isAppStore(String installer) {
        return !TextUtils.isEmpty(installer)
                && !"com.android.packageinstaller".equals(installer)
                && !"com.google.android.packageinstaller".equals(installer);
    }
}
