package com.bridazo.test.module.batterymonitor.chargingscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.BatteryMonitor;
import com.solvivan.rocketclean.ChargingScreenActivity;
import com.solvivan.rocketclean.PreferenceSwitchProvider;

/**
 * Starts the lock screen (ChargingScreenActivity) from the power and screen broadcasts of the
 * ":work" process: on a charger plug-in and on screen-off while charging when smart charging is
 * on (start type 1), and on screen-off otherwise when the smart locker is on (start type 2). Not
 * during a call, and not while a lock screen is already up (it reports its create and destroy).
 * Creating the instance registers the receivers.
 */
public final class ChargingScreenManager {
    public static ChargingScreenManager instance;

    static final int START_TYPE_CHARGING = 1;
    static final int START_TYPE_SCREEN_OFF = 2;

    private volatile boolean screenShowing;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "ACTION_CHARGING_SCREEN_ON_CREATE":
                    screenShowing = true;
                    break;
                case "ACTION_CHARGING_SCREEN_ON_DESTROY":
                    screenShowing = false;
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    if (PreferenceSwitchProvider.isSmartChargingSwitchOn(context)) {
                        show(context, START_TYPE_CHARGING);
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    BatteryMonitor.getInstance().refresh();
                    if (BatteryMonitor.getInstance().isCharging() && PreferenceSwitchProvider.isSmartChargingSwitchOn(context)) {
                        show(context, START_TYPE_CHARGING);
                    } else if (PreferenceSwitchProvider.isSmartLockerSwitchOn(context)) {
                        show(context, START_TYPE_SCREEN_OFF);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public ChargingScreenManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("ACTION_CHARGING_SCREEN_ON_CREATE");
        filter.addAction("ACTION_CHARGING_SCREEN_ON_DESTROY");
        AppContext.getContext().registerReceiver(receiver, filter);
    }

    void show(Context context, int startType) {
        if (screenShowing) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return;
            }
        } catch (SecurityException ignored) {
            // Without the phone state permission the call check is skipped.
        }
        BatteryMonitor.getInstance().refresh();
        Intent intent = new Intent(context, ChargingScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_START_TYPE", startType);
        intent.putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", BatteryMonitor.getInstance().batteryLevel);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
