/*
 * Keeps a process-wide list of listeners and forwards charger plug and unplug broadcasts to them.
 * The first register call that finds an application context also registers one broadcast receiver;
 * after that it stays registered. Broadcasts arrive on the main thread, and dispatch calls each
 * listener on the calling thread.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, when a charger is plugged in or out. The receiver is
 * registered with the first listener.
 */
public final class ChargingRegistry {

    public interface Listener {
        void onChargingChanged(boolean charging);
    }

    private static final ChargingRegistry INSTANCE = new ChargingRegistry();

    /**
     * Copy-on-write, so dispatch can walk the list without the lock while register adds.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by register's lock; set once the receiver is registered.
     */
    private boolean receiving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only connect and disconnect, so any other action here means
            // unplugged.
            dispatch(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
        }
    };

    private ChargingRegistry() {
    }

    public static ChargingRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A listener registered twice is told once.
     */
    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Without a context the receiver waits; a later register call tries again.
        if (!receiving && AppContext.getContext() != null) {
            receiving = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            AppContext.getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Public, so a caller can also push a charging state to every listener directly.
     */
    public void dispatch(boolean charging) {
        for (Listener listener : listeners) {
            listener.onChargingChanged(charging);
        }
    }
}
