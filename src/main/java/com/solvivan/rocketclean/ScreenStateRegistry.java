package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, when the screen turns on or off. These broadcasts
 * reach only receivers registered at run time, so the receiver is registered with the first
 * listener.
 */
public final class ScreenStateRegistry {

    public interface Listener {
        void onScreenStateChanged(boolean screenOn);
    }

    private static final ScreenStateRegistry INSTANCE = new ScreenStateRegistry();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean receiving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        }
    };

    private ScreenStateRegistry() {
    }

    public static ScreenStateRegistry getInstance() {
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
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            AppContext.getContext().registerReceiver(receiver, filter);
        }
    }

    public void dispatch(boolean screenOn) {
        for (Listener listener : listeners) {
            listener.onScreenStateChanged(screenOn);
        }
    }
}
