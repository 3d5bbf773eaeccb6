/*
 * Helpers for app-lock themes: loading a downloaded theme file's resources, checking whether a
 * theme is available, reading the chosen theme's package name, and computing a bitmap sample size.
 * isThemeInstalled tries loadThemeResources for one theme and otherwise asks the package manager.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class AppLockThemeUtils {
    /**
     * Returns null when the file is missing or loading fails. The name must be at least 29
     * characters long or substring throws; isThemeInstalled only passes the emoji theme name.
     */
    public static Resources loadThemeResources(String packageName) {
        // Strip the "com.oneapp.max.applock.theme." prefix to get the theme file name
        String themeFileName = packageName.substring(29) + ".theme";
        Context context = AppContext.getContext();
        String themePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "AppLockThemesResource" + File.separator + themeFileName;
        if (new File(themePath).exists()) {
            Resources resources = null;
            try {
                // Load the theme file's resources through the hidden addAssetPath method
                AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
                assetManager.getClass().getMethod("addAssetPath", new Class[]{String.class}).invoke(assetManager, new Object[]{themePath});
                Resources appResources = context.getResources();
                // Reusing the app's display metrics and configuration makes the theme's resources
                // resolve for the current screen and settings.
                resources = new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
                return resources;
            } catch (Exception e) {
                e.printStackTrace();
                return resources;
            }
        }
        return null;
    }

    /**
     * Doubles inSampleSize while both half dimensions, divided by it, still exceed the request, so
     * the decoded image stays at least as large as requested; for example, height 2000 and width
     * 1000 with a 200 by 200 request return 4, giving 500 by 250.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static String getThemePackageName() {
        // With nothing stored, the app's own package name is returned as the default.
        return PreferenceStore2.open(AppContext.getContext(), "optimizer_app_lock_theme").getString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", "com.solvivan.rocketclean");
    }

    public static boolean isThemeInstalled(String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName) && packageName.contains("com.oneapp.max.applock.theme.")) {
            // The emoji theme counts as installed when its downloaded file loads; if it does not
            // load, it still gets the package-manager check.
            if (packageName.equals("com.oneapp.max.applock.theme.emoji") && loadThemeResources(packageName) != null) {
                result = true;
            } else {
                try {
                    AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
                    result = true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
