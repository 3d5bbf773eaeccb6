package com.solvivan.rocketclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * What the toggle bar's buttons do: open the app or a feature, switch the flashlight, and read
 * the memory use the boost button shows.
 */
public final class ToggleActions {
    static final String MAIN_ACTIVITY = "com.bridazo.test.main.MainActivity";
    static final String CLOSE_ALERT_ACTIVITY = "com.solvivan.rocketclean.ToggleAlertActivity";

    private static Flashlight flashlight;
    private static boolean flashlightOn;

    private ToggleActions() {
    }

    public static synchronized boolean isFlashlightOn() {
        return flashlightOn;
    }

    /**
     * Switches the light. Turning on opens the camera flash; when that fails the light stays off.
     */
    public static synchronized void toggleFlashlight() {
        if (flashlightOn) {
            if (flashlight != null) {
                flashlight.turnOff();
                flashlight.release();
                flashlight = null;
            }
            flashlightOn = false;
            return;
        }
        Flashlight driver = new CameraFlashlight();
        if (driver.initialize() && driver.turnOn()) {
            flashlight = driver;
            flashlightOn = true;
        } else {
            driver.release();
        }
    }

    /**
     * Percent of RAM in use, 0 to 100.
     */
    public static int getBoostPercent() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public static void handleHomeClick() {
        openMain(null);
    }

    public static void handleBoostClick() {
        openMain(BaseMainActivity.EXTRA_VALUE_MEMORY);
    }

    public static void handleCpuClick() {
        openMain(BaseMainActivity.EXTRA_VALUE_CPU);
    }

    public static void handleBatteryClick() {
        openMain(BaseMainActivity.EXTRA_VALUE_BATTERY_SAVE);
    }

    public static void handleCleanClick() {
        openMain(BaseMainActivity.EXTRA_VALUE_JUNK);
    }

    /**
     * Asks the user to confirm before the bar is turned off.
     */
    public static void handleCloseClick() {
        Context context = AppContext.getContext();
        Intent intent = new Intent().setClassName(context, CLOSE_ALERT_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    private static void openMain(String jumpTo) {
        Context context = AppContext.getContext();
        Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (jumpTo != null) {
            intent.putExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO, jumpTo);
        }
        context.startActivity(intent);
    }
}
