package com.solvivan.rocketclean;

import android.app.ActivityManager;
import android.content.Context;

import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertDynamicContent;

/**
 * What the toggle bar's buttons do: open the app or a feature (once the user unlocks, when the
 * device is locked), switch the flashlight, and read the memory use the boost button shows.
 */
public final class ToggleActions {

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
        // Torch mode keeps the light on; a camera without it gets the flash-mode driver.
        Flashlight driver = new CameraTorch();
        boolean ready = driver.initialize();
        if (!ready) {
            driver.release();
            driver = new CameraFlashlight();
            ready = driver.initialize();
        }
        if (ready && driver.turnOn()) {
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
        DynamicContentLauncher.launch(new NotificationToggleCloseAlertDynamicContent());
    }

    private static void openMain(String jumpTo) {
        DynamicContentLauncher.launch(new MainUserPresentDynamicContent(jumpTo));
    }
}
