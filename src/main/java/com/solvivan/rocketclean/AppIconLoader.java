package com.solvivan.rocketclean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Loads an installed app's icon from PackageManager.
 */
public final class AppIconLoader {
    private AppIconLoader() {
    }

    /**
     * Null when the package is not installed.
     */
    public static Drawable loadIcon(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return AppContext.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
