/*
 * Keeps the last battery level, temperature and status in volatile fields and passes each change
 * to the registered listeners. The one-shot refresh and the counted start/stop receiver both feed
 * update. update computes the new values, stores them, then posts one runnable per listener to
 * that listener's handler. Each runnable compares the old and new snapshots taken at update time
 * and calls only the callbacks whose value differs.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Battery level, temperature and charging state, read from ACTION_BATTERY_CHANGED. refresh reads
 * the sticky broadcast once; between start and stop every change is pushed to the listeners.
 */
public final class BatteryMonitor {
    /**
     * Created lazily through double-checked locking in getInstance; volatile so that another
     * thread sees a fully built instance.
     */
    private static volatile BatteryMonitor instance;

    /**
     * Percent, 0 to 100; -1 until the first read.
     */
    public volatile int batteryLevel = -1;
    /**
     * Degrees Celsius.
     */
    public volatile float temperature;
    /**
     * A BatteryManager.BATTERY_STATUS_* value.
     */
    public volatile int chargingState = BatteryManager.BATTERY_STATUS_UNKNOWN;
    /**
     * Copy-on-write, so update can iterate while listeners are added or removed from other
     * threads.
     */
    public final List<BatteryListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * addListener always stores a non-null handler here, so update finds null only for a listener
     * removed while update runs.
     */
    private final Map<BatteryListener, Handler> handlers = new ConcurrentHashMap<>();
    /**
     * Guarded by the synchronized start and stop; counts start calls not yet matched by stop.
     */
    private int startCount;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public interface BatteryListener {
        void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel);

        void onBatteryTemperatureChanged(float preTemperature, float curTemperature);

        void onChargingStateChanged(int state);
    }

    private BatteryMonitor() {
    }

    public static BatteryMonitor getInstance() {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor();
                }
            }
        }
        return instance;
    }

    public boolean isCharging() {
        return chargingState == BatteryManager.BATTERY_STATUS_CHARGING || chargingState == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Reads the last battery broadcast now.
     */
    public void refresh() {
        Intent intent = AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            update(intent);
        }
    }

    /**
     * Listeners added with a null handler are called on the main thread.
     */
    public void addListener(BatteryListener listener, Handler handler) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Adding a listener twice keeps one list entry but replaces its handler.
        handlers.put(listener, handler != null ? handler : new Handler(Looper.getMainLooper()));
    }

    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
        handlers.remove(listener);
    }

    /**
     * Calls are counted; the receiver stays registered until stop was called as often.
     */
    public synchronized void start() {
        // Only the first start registers. registerReceiver returns the sticky broadcast, which is
        // applied at once so the fields are current before the next change arrives.
        if (startCount++ == 0) {
            Intent sticky = AppContext.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                update(sticky);
            }
        }
    }

    public synchronized void stop() {
        // stop calls beyond the start count are ignored rather than driving the count negative.
        if (startCount > 0 && --startCount == 0) {
            try {
                AppContext.getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    final void update(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percent, e.g. level 150 of scale 200 gives 75. A missing level
        // or a non-positive scale keeps the previous value.
        final int newLevel = level >= 0 && scale > 0 ? level * 100 / scale : batteryLevel;
        // The default is the stored temperature in tenths, so a broadcast without this extra keeps
        // about the same value.
        final float newTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, (int) (temperature * 10)) / 10f;
        final int newState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, chargingState);
        // Old values are captured before the fields are overwritten, so each runnable compares
        // against this update's snapshot, not against whatever the fields hold when it runs.
        final int oldLevel = batteryLevel;
        final float oldTemperature = temperature;
        final int oldState = chargingState;
        batteryLevel = newLevel;
        temperature = newTemperature;
        chargingState = newState;
        for (final BatteryListener listener : listeners) {
            Handler handler = handlers.get(listener);
            Runnable dispatch = new Runnable() {
                @Override
                public void run() {
                    if (oldLevel != newLevel) {
                        listener.onBatteryLevelChanged(oldLevel, newLevel);
                    }
                    if (oldTemperature != newTemperature) {
                        listener.onBatteryTemperatureChanged(oldTemperature, newTemperature);
                    }
                    if (oldState != newState) {
                        listener.onChargingStateChanged(newState);
                    }
                }
            };
            if (handler != null) {
                handler.post(dispatch);
            } else {
                dispatch.run();
            }
        }
    }
}
