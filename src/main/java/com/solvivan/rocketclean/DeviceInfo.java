/*
 * Static device facts: model, brand and OS release are read from Build. The tablet check is
 * computed once and then cached for the life of the process.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceInfo {
    private static boolean tablet = false;
    private static volatile boolean tabletChecked = false;

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isTablet(Context context) {
        if (!tabletChecked) {
            boolean tabletScreen = false;
            // The low four bits hold the screen size class; 3 and 4 are the large and extra-large
            // classes, so only those go on to the physical size check.
            int screenSize = context.getResources().getConfiguration().screenLayout & 15;
            boolean largeLayout = false;
            if (screenSize >= 3) {
                largeLayout = true;
            }
            if (largeLayout) {
                WindowManager windowManager = (WindowManager) context.getSystemService("window");
                if (windowManager != null) {
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    // Example: 1080 by 1920 pixels at 400 dpi on both axes gives 2.7 and 4.8
                    // inches, a diagonal of about 5.5, so the device is not a tablet.
                    defaultDisplay.getMetrics(displayMetrics);
                    // screen diagonal of at least 6 inches
                    tabletScreen = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0d) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0d)) >= 6.0d;
                }
            }
            tablet = tabletScreen;
            tabletChecked = true;
        }
        return tablet;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
