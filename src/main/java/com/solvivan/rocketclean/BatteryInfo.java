package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device temperatures read from the kernel thermal zones, with the battery as fallback.
 */
public final class BatteryInfo {
    private static final BatteryInfo INSTANCE = new BatteryInfo();
    private static final String THERMAL_DIR = "/sys/class/thermal";

    private BatteryInfo() {
    }

    public static BatteryInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Degrees Celsius: the hottest thermal zone whose type names a CPU, or else the battery
     * temperature; 0 when neither can be read.
     */
    public float getCpuTemperature() {
        float cpu = readCpuZones();
        if (cpu > 0f) {
            return cpu;
        }
        return getBatteryTemperature();
    }

    /**
     * Degrees Celsius from the last battery broadcast; 0 when none was sent yet.
     */
    public float getBatteryTemperature() {
        Context context = AppContext.getContext();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        // The extra is in tenths of a degree.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    private static float readCpuZones() {
        File[] zones = new File(THERMAL_DIR).listFiles();
        float max = 0f;
        if (zones == null) {
            return max;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (type == null || !type.toLowerCase().contains("cpu")) {
                continue;
            }
            String value = readLine(new File(zone, "temp"));
            if (value == null) {
                continue;
            }
            try {
                float temperature = Float.parseFloat(value.trim());
                // Most kernels report millidegrees, e.g. 45000 for 45 degrees.
                if (temperature > 1000f) {
                    temperature /= 1000f;
                }
                if (temperature > max && temperature < 150f) {
                    max = temperature;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return max;
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
