package com.tormerio.charging;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.BatteryMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Charging view of the battery, built on BatteryMonitor: the charging state, the level, and
 * estimates of the minutes left until full (while charging) or until empty (while not). The
 * estimates come from the time the level took to change by one percent, or from the system where
 * it gives one. Listeners are called on the main thread while monitoring runs.
 */
public final class ChargingManager {

    public enum ChargingState {
        STATE_DISCHARGING,
        STATE_CHARGING,
        STATE_CHARGING_FULL
    }

    public interface ChargingListener {
        void onChargingRemainingTimeChanged(int chargingLeftMinutes);

        void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel);

        void onChargingStateChanged(ChargingState previousState, ChargingState currentState);

        void onBatteryTemperatureChanged(float previousTemperature, float currentTemperature);
    }

    /** Minutes per percent assumed until a change has been measured. */
    private static final float DEFAULT_CHARGE_MINUTES_PER_PERCENT = 1.5f;
    private static final float DEFAULT_DRAIN_MINUTES_PER_PERCENT = 6f;

    private static volatile ChargingManager instance;

    /** Percent, 0 to 100; -1 until the first read. */
    public volatile int batteryLevel = -1;

    private final List<ChargingListener> listeners = new CopyOnWriteArrayList<>();
    private ChargingState state = ChargingState.STATE_DISCHARGING;
    private float chargeMinutesPerPercent = DEFAULT_CHARGE_MINUTES_PER_PERCENT;
    private float drainMinutesPerPercent = DEFAULT_DRAIN_MINUTES_PER_PERCENT;
    private long levelChangedAt;
    private boolean monitoring;
    private int startCount;

    private final BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            long now = SystemClock.elapsedRealtime();
            // A one-step change measured from a known start updates the rate of its direction.
            if (levelChangedAt > 0 && preBatteryLevel >= 0 && Math.abs(curBatteryLevel - preBatteryLevel) == 1) {
                float minutes = (now - levelChangedAt) / 60000f;
                if (curBatteryLevel > preBatteryLevel) {
                    chargeMinutesPerPercent = minutes;
                } else {
                    drainMinutesPerPercent = minutes;
                }
            }
            levelChangedAt = now;
            batteryLevel = curBatteryLevel;
            for (ChargingListener listener : listeners) {
                listener.onBatteryLevelChanged(preBatteryLevel, curBatteryLevel);
            }
            updateState();
            if (isCharging()) {
                int left = getChargingLeftMinutes();
                for (ChargingListener listener : listeners) {
                    listener.onChargingRemainingTimeChanged(left);
                }
            }
        }

        @Override
        public void onBatteryTemperatureChanged(float preTemperature, float curTemperature) {
            for (ChargingListener listener : listeners) {
                listener.onBatteryTemperatureChanged(preTemperature, curTemperature);
            }
        }

        @Override
        public void onChargingStateChanged(int newState) {
            // The rate of the other direction does not apply after a plug change.
            levelChangedAt = 0;
            updateState();
        }
    };

    private ChargingManager() {
    }

    public static ChargingManager getInstance() {
        if (instance == null) {
            synchronized (ChargingManager.class) {
                if (instance == null) {
                    instance = new ChargingManager();
                }
            }
        }
        return instance;
    }

    public void addChargingListener(ChargingListener listener) {
        listeners.add(listener);
    }

    public void removeChargingListener(ChargingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls are counted by BatteryMonitor; stopMonitoring undoes one call.
     */
    public synchronized void startMonitoring() {
        startCount++;
        if (!monitoring) {
            monitoring = true;
            BatteryMonitor.getInstance().addListener(batteryListener, null);
        }
        BatteryMonitor.getInstance().start();
        batteryLevel = BatteryMonitor.getInstance().batteryLevel;
        updateState();
    }

    public synchronized void stopMonitoring() {
        BatteryMonitor.getInstance().stop();
        if (startCount > 0) {
            startCount--;
        }
        if (monitoring && startCount == 0) {
            monitoring = false;
            BatteryMonitor.getInstance().removeListener(batteryListener);
        }
    }

    /**
     * Without monitoring the state is read from BatteryMonitor's last values.
     */
    public ChargingState getChargingState() {
        return monitoring ? state : computeState();
    }

    public boolean isCharging() {
        return getChargingState() != ChargingState.STATE_DISCHARGING;
    }

    /**
     * Minutes until full while charging; 0 when full or not charging.
     */
    public int getChargingLeftMinutes() {
        if (getChargingState() != ChargingState.STATE_CHARGING) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BatteryManager manager = (BatteryManager) AppContext.getContext().getSystemService(Context.BATTERY_SERVICE);
            long millis = manager == null ? -1 : manager.computeChargeTimeRemaining();
            if (millis > 0) {
                return (int) Math.ceil(millis / 60000d);
            }
        }
        return Math.round((100 - Math.max(batteryLevel, 0)) * chargeMinutesPerPercent);
    }

    /**
     * Minutes the battery lasts at the measured drain; 0 while charging.
     */
    public int getDischargingLeftMinutes() {
        if (isCharging()) {
            return 0;
        }
        return Math.round(Math.max(batteryLevel, 0) * drainMinutesPerPercent);
    }

    private ChargingState computeState() {
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        if (monitor.batteryLevel >= 0) {
            batteryLevel = monitor.batteryLevel;
        }
        if (!monitor.isCharging()) {
            return ChargingState.STATE_DISCHARGING;
        } else if (monitor.chargingState == BatteryManager.BATTERY_STATUS_FULL || batteryLevel >= 100) {
            return ChargingState.STATE_CHARGING_FULL;
        }
        return ChargingState.STATE_CHARGING;
    }

    private void updateState() {
        ChargingState newState = computeState();
        ChargingState oldState = state;
        state = newState;
        if (oldState != newState) {
            for (ChargingListener listener : listeners) {
                listener.onChargingStateChanged(oldState, newState);
            }
        }
    }
}
