package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, when an app is newly installed. Updates of an
 * installed app (EXTRA_REPLACING) and the app itself are not reported. The receiver is registered
 * with the first listener.
 */
public final class AppInstallRegistry {

    public interface Listener {
        void onAppInstalled(String packageName);
    }

    private static final AppInstallRegistry INSTANCE = new AppInstallRegistry();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean receiving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            String packageName = data.getSchemeSpecificPart();
            if (packageName == null || packageName.equals(context.getPackageName())) {
                return;
            }
            dispatch(packageName);
        }
    };

    private AppInstallRegistry() {
    }

    public static AppInstallRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A listener registered twice is told once.
     */
    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!receiving && AppContext.getContext() != null) {
            receiving = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            AppContext.getContext().registerReceiver(receiver, filter);
        }
    }

    public void dispatch(String packageName) {
        for (Listener listener : listeners) {
            listener.onAppInstalled(packageName);
        }
    }
}
