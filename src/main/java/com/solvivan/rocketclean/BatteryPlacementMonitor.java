package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Feeds the battery placements (BatteryDisconnected, BatteryStatusChanged, BatteryLevelChanged)
 * from the power broadcasts and BatteryMonitor, and registers the contents they may show. The
 * charger connect and disconnect times go to the "optimizer_battery_placement_control" store the
 * triggers read. start registers once per process.
 */
public final class BatteryPlacementMonitor {
    private static final String PREF_FILE = "optimizer_battery_placement_control";
    private static boolean started;

    private BatteryPlacementMonitor() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ExternalCpuPushHandler cpuContent = new ExternalCpuPushHandler();
        ExternalRamBoostNotifier ramContent = new ExternalRamBoostNotifier();
        BatteryDisconnectedPlacement.getInstance().contents.add(cpuContent);
        BatteryDisconnectedPlacement.getInstance().contents.add(ramContent);
        BatteryStatusChangedPlacement.getInstance().contents.add(cpuContent);
        BatteryStatusChangedPlacement.getInstance().contents.add(ramContent);
        BatteryStatusChangedPlacement.getInstance().contents.add(new ChargingImproverTrigger());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PreferenceStore2 store = PreferenceStore2.getPrefs(AppContext.getContext(), PREF_FILE);
                if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                    store.putLong("PREF_KEY_LAST_BATTERY_CONNECT_TIME", System.currentTimeMillis());
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                    // The trigger measures the charging time up to now, before the stamp moves.
                    new BatteryDisconnectedTrigger(BatteryDisconnectedPlacement.getInstance()).onFinished();
                    store.putLong("PREF_KEY_LAST_BATTERY_DISCONNECT_TIME", System.currentTimeMillis());
                }
            }
        }, filter);

        BatteryMonitor.getInstance().addListener(new BatteryMonitor.BatteryListener() {
            // The monitor may already have read the state (DelayedInitializer starts it earlier).
            private boolean stateKnown = BatteryMonitor.getInstance().chargingState != android.os.BatteryManager.BATTERY_STATUS_UNKNOWN;

            @Override
            public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
                // The first reading (from -1) is not a change.
                if (preBatteryLevel >= 0) {
                    new BatteryLevelChangedTrigger(BatteryLevelChangedPlacement.getInstance(), preBatteryLevel, curBatteryLevel).onFinished();
                }
            }

            @Override
            public void onBatteryTemperatureChanged(float preTemperature, float curTemperature) {
            }

            @Override
            public void onChargingStateChanged(int state) {
                // The monitor's first reading after start is not a change.
                if (stateKnown) {
                    new BatteryStatusChangedTrigger(BatteryStatusChangedPlacement.getInstance()).onFinished();
                }
                stateKnown = true;
            }
        }, null);
        BatteryMonitor.getInstance().start();
    }
}
