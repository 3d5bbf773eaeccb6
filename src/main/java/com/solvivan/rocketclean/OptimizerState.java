/*
 * Holds the values the toggle notification shows, mostly 0/1 alert flags, with a previous copy of
 * each flag so NotificationToggleManager.updateNotification can redraw only on change. Each update
 * method first copies the current flag into its previous field and then recomputes it. Most force
 * the flag to 0 while a matching clean happened within the last hour, is marked in session, or had
 * its session end under two minutes ago. The app usage and junk flags are set later from scan
 * listeners, so callers see those new values only after the callbacks.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.List;
import java.util.Random;

public final class OptimizerState {
    int batteryAlert;
    /**
     * Set for 5 s after a CPU cooler broadcast; while true, updateBatteryAlert leaves batteryAlert
     * unchanged.
     */
    boolean cpuCoolerActive;
    public int appUsageAlert;
    public int junkAlert;
    public int boostPercent;
    public int cpuTemperatureAlert;
    public boolean flashlightOn;
    boolean previousFlashlightOn;
    /**
     * Becomes true 20 s after the manager is built; until then updateJunkAlert starts no scan.
     */
    boolean initialized;

    /**
     * Unlike the other flags, boostAlert has no previous copy; updateNotification compares it with
     * the alert implied by boostPercent.
     */
    int boostAlert = 0;
    int previousJunkAlert = 0;
    int previousCpuAlert = 0;
    int previousBatteryAlert = 0;
    int previousAppUsageAlert = 0;

    public static int getJunkAlarmThreshold() {
        // With the default config value 2 the threshold is 20480, compared against the junk scan's
        // total size.
        return 10240 * ConfigReader.getInt(2, new String[]{"Application", "Modules", "Toggle", "JunkAlarm"});
    }

    public static int getCpuAlarmThreshold() {
        return ConfigReader.getInt(45, new String[]{"Application", "Modules", "Toggle", "CPUAlarm"});
    }

    public static int getBoostAlarmThreshold() {
        // Configured as a fraction; the default 0.6 becomes 60 and is compared with boostPercent.
        return (int) (ConfigReader.getFloat(0.6f, new String[]{"Application", "Modules", "Toggle", "BoostAlarm"}) * 100.0f);
    }

    public final void updateFlashlightState() {
        this.previousFlashlightOn = this.flashlightOn;
        this.flashlightOn = ToggleActions.isFlashlightOn();
    }

    /**
     * callback reaches only updateJunkAlert and runs only if a junk scan is started there.
     */
    final void refresh(Runnable callback) {
        updateJunkAlert(callback);
        updateBatteryAlert();
        updateAppUsageAlert();
        updateBoostAlert();
        updateCpuAlert();
        updateFlashlightState();
    }

    final void updateAppUsageAlert() {
        this.previousAppUsageAlert = this.appUsageAlert;
        if (System.currentTimeMillis() - BatterySaverProvider.getRealCleanTime() >= 3600000 && !BatterySaverProvider.isRealCleanInSession() && System.currentTimeMillis() - BatterySaverProvider.getSessionEndTime() >= 120000) {
            AppUsageManager.InstanceHolder.getInstance().setFilter(AppFilters.buildFullFilter());
            AppUsageManager.InstanceHolder.getInstance().startScan(new AppUsageManager.AppUsageListener() {
                @Override
                public final void onError(int errorCode, String errorMessage) {
                }

                @Override
                public final void onUsageLoaded(List<HSAppUsageInfo> infos) {
                    // Counts the apps reported; with the default limit 4, five or more raise the
                    // alert.
                    OptimizerState.this.appUsageAlert = infos.size() <= ConfigReader.getInt(4, new String[]{"Application", "Modules", "Toggle", "BatteryAlarm"}) ? 0 : 1;
                }
            });
            return;
        }
        this.appUsageAlert = 0;
    }

    final void updateJunkAlert(final Runnable callback) {
        this.previousJunkAlert = this.junkAlert;
        // The expire window is config seconds times 1000, 120 s by default.
        if (System.currentTimeMillis() - JunkCleanStore.getRealCleanTime() >= 3600000 && !JunkCleanStore.isRealCleanInCurrentSession() && System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime() >= ConfigReader.getInt(120, new String[]{"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000) {
            // Before initialized is set, junkAlert keeps its old value and callback is not run.
            if (this.initialized) {
                JunkScanManager.getInstance().addListener(new JunkScanManager.ScanListener() {
                    @Override
                    public final void onFinished(ScanResult result) {
                        OptimizerState.this.junkAlert = result.getSummary().totalSize() > OptimizerState.getJunkAlarmThreshold() ? 1 : 0;
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public final void onProgress(JunkScanManager.JunkScanStats stats) {
                    }
                });
                return;
            }
            return;
        }
        this.junkAlert = 0;
    }

    public final void updateCpuAlert() {
        boolean aboveThreshold = true;
        this.previousCpuAlert = this.cpuTemperatureAlert;
        long cpuTem = System.currentTimeMillis() - CpuCoolerState.getRealCleanTime();
        if (cpuTem < 3600000 || CpuCoolerState.isRealCleanInSession() || System.currentTimeMillis() - CpuCoolerState.getSessionEndTime() < 120000) {
            this.cpuTemperatureAlert = 0;
            return;
        }
        // Once raised, the CPU alert is not measured again; it returns to 0 only through the gate
        // above.
        if (this.cpuTemperatureAlert != 1) {
            if (((int) BatteryInfo.getInstance().getCpuTemperature()) <= getCpuAlarmThreshold()) {
                aboveThreshold = false;
            }
            this.cpuTemperatureAlert = aboveThreshold ? 1 : 0;
            return;
        }
    }

    final void updateBatteryAlert() {
        boolean aboveThreshold = true;
        this.previousBatteryAlert = this.batteryAlert;
        // previousBatteryAlert is still overwritten, so no change is seen while the cooler is
        // active.
        if (!this.cpuCoolerActive) {
            if (System.currentTimeMillis() - BatterySaverProvider.getRealCleanTime() >= 3600000 && !BatterySaverProvider.isRealCleanInSession() && System.currentTimeMillis() - BatterySaverProvider.getSessionEndTime() >= 120000) {
                BatteryMonitor.getInstance().refresh();
                if (BatteryMonitor.getInstance().temperature <= ConfigReader.getInt(45, new String[]{"Application", "Modules", "Toggle", "BatteryAlarm"})) {
                    aboveThreshold = false;
                }
                this.batteryAlert = aboveThreshold ? 1 : 0;
                return;
            }
            this.batteryAlert = 0;
        }
    }

    final void updateBoostAlert() {
        // boostAlert is derived from the percent stored before this call; the new percent below
        // affects it only on the next call.
        this.boostAlert = this.boostPercent > getBoostAlarmThreshold() ? 1 : 0;
        if (!IgnoreListProvider.isBoostPromoteEnabled() && System.currentTimeMillis() - IgnoreListProvider.getCleanTimeStamp() >= ConfigReader.getInt(120, new String[]{"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000 && System.currentTimeMillis() - IgnoreListProvider.getRealCleanTime() >= 3600000) {
            this.boostPercent = ToggleActions.getBoostPercent();
        } else {
            // When boosting was recent or promotion is enabled, the percent is set just under the
            // threshold: with 60 it is 57, 58 or 59.
            this.boostPercent = (getBoostAlarmThreshold() - new Random().nextInt(3)) - 1;
        }
    }

    public final void setFlashlightOn(boolean b) {
        this.previousFlashlightOn = this.flashlightOn;
        this.flashlightOn = b;
    }
}
