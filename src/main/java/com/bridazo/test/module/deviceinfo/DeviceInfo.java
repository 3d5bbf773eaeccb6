package com.bridazo.test.module.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solvivan.rocketclean.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * What the device info screen lists, read once from the system when the class is first used.
 * Values that cannot be read are empty strings, or 0 for numbers.
 */
final class DeviceInfo {

    static final DeviceInfo instance = new DeviceInfo(AppContext.getContext());

    final String model;
    final String manufacturer;
    /** The "Hardware" line of /proc/cpuinfo, else the board name. */
    final String cpuName;
    /** Diagonal in inches, e.g. "5.5". */
    final String screen;
    /** Width x height in pixels, e.g. "1080 x 1920". */
    final String resolution;
    /** Number of cameras. */
    final String camera;
    /** Remaining charge in mAh, 0 where the battery does not report it. */
    final int batteryCapacity;
    /** Current battery level and the level it counts up to, in percent. */
    final float minBatteryLevel;
    final float maxBatteryLevel;
    final String cpuCores;
    /** Highest clock of the first core, e.g. "2.0 GHz". */
    final String cpuFrequency;
    /** Time since boot in milliseconds. */
    final long uptime;
    /** Number of sensors. */
    final String sensorInfo;
    /** Sensor names, one per line. */
    final String sensorList;

    private DeviceInfo(Context context) {
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        String hardware = readCpuHardware();
        cpuName = hardware.isEmpty() ? Build.BOARD : hardware;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        resolution = metrics.widthPixels + " x " + metrics.heightPixels;
        if (metrics.xdpi > 0 && metrics.ydpi > 0) {
            double inches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
            screen = String.format(Locale.getDefault(), "%.1f", inches);
        } else {
            screen = "";
        }

        String cameraCount = "";
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                cameraCount = String.valueOf(cameraManager.getCameraIdList().length);
            }
        } catch (Exception ignored) {
            // No camera service or no access: the count stays empty.
        }
        camera = cameraCount;

        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int chargeMicroAh = batteryManager == null ? 0 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        batteryCapacity = chargeMicroAh > 0 && chargeMicroAh != Integer.MIN_VALUE ? chargeMicroAh / 1000 : 0;
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        minBatteryLevel = scale > 0 ? 100f * level / scale : 0f;
        maxBatteryLevel = 100f;

        cpuCores = String.valueOf(Runtime.getRuntime().availableProcessors());
        String maxFreq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        String frequency = "";
        try {
            // The file holds kHz.
            frequency = String.format(Locale.getDefault(), "%.1f GHz", Long.parseLong(maxFreq.trim()) / 1000000f);
        } catch (NumberFormatException ignored) {
            // Not readable on this device.
        }
        cpuFrequency = frequency;
        uptime = SystemClock.elapsedRealtime();

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager == null ? null : sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder names = new StringBuilder();
        if (sensors != null) {
            for (Sensor sensor : sensors) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(sensor.getName());
            }
        }
        sensorInfo = String.valueOf(sensors == null ? 0 : sensors.size());
        sensorList = names.toString();
    }

    private static String readCpuHardware() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    return colon >= 0 ? line.substring(colon + 1).trim() : "";
                }
            }
        } catch (IOException ignored) {
            // Not readable on this device.
        }
        return "";
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException ignored) {
            return "";
        }
    }
}
