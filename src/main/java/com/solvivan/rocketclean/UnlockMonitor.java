package com.solvivan.rocketclean;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, when the usage access grant of this app changes; app
 * lock needs it to see which app is in front. The system is watched while a listener is
 * registered.
 */
public final class UnlockMonitor {

    public interface Listener {
        /**
         * unlocked is true when usage access is granted now.
         */
        void onUnlocked(boolean unlocked);
    }

    public static final class Holder {
        private static final UnlockMonitor INSTANCE = new UnlockMonitor();

        public static UnlockMonitor get() {
            return INSTANCE;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AppOpsManager.OnOpChangedListener opListener = new AppOpsManager.OnOpChangedListener() {
        @Override
        public void onOpChanged(String op, String packageName) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean granted = PermissionChecker.hasUsageAccess();
                    for (Listener listener : listeners) {
                        listener.onUnlocked(granted);
                    }
                }
            });
        }
    };
    private boolean watching;

    private UnlockMonitor() {
    }

    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        AppOpsManager appOps = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
        if (!watching && appOps != null) {
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, AppContext.getContext().getPackageName(), opListener);
            watching = true;
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
        AppOpsManager appOps = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
        if (watching && listeners.isEmpty() && appOps != null) {
            appOps.stopWatchingMode(opListener);
            watching = false;
        }
    }
}
