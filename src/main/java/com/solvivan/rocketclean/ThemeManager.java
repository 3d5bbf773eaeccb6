/*
 * Holds one shared ThemeResources and reloads it when the theme or lock type changes. getInstance
 * creates the manager on first use, building ThemeResources from the stored theme package, the
 * lock type and a flag from AppLockProcessor. updateTheme points the resources at a new package,
 * decodes the background, reads the locked-app name colours and loads the assets for the current
 * lock type. It always finishes by sending a local broadcast so listeners can redraw.
 * ThemeSwitchObserver and LockTypeObserver are content observers that route change callbacks into
 * updateTheme, reset or a lock-type reload on the same ThemeResources.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;

public class ThemeManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private volatile static ThemeManager instance;
    public ThemeResources themeResources;
    public ContentObserver themeObserver;
    public ContentObserver packageObserver;

    private ThemeManager() {
        String themePackageName = AppLockThemeUtils.getThemePackageName();
        int lockType = AppLockPrefs.getLockType();
        // isDeviceUnlocked supplies the value stored as ThemeResources.isLandscape.
        boolean isLandscape = AppLockProcessor.getInstance().isDeviceUnlocked();
        themeResources = new ThemeResources(themePackageName, lockType, isLandscape);
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public final void updateTheme(String themePackageName) {
        // The outer try has only a finally, so the theme-changed broadcast is sent on every exit:
        // each early return, the caught-exception return and normal completion.
        try {
            // Choosing this app's own package resets to built-in assets; themePackage is not
            // reassigned in this branch, so it keeps the previous package name.
            if (TextUtils.equals("com.solvivan.rocketclean", themePackageName)) {
                this.themeResources.reset();
                return;
            }
            try {
                ThemeResources themeResources = this.themeResources;
                themeResources.themePackage = themePackageName;
                if (TextUtils.equals("com.solvivan.rocketclean", themeResources.themePackage)) {
                    themeResources.reset();
                    return;
                }
                // Resources are reloaded for the new package before any lookup, because every
                // loader reuses whatever Resources is already cached.
                themeResources.loadResources();
                themeResources.loadBackgroundPortrait();
                if (!themeResources.isLandscape) {
                    // Two-pass decode: the first pass with inJustDecodeBounds reads only the image
                    // size into opts, calculateInSampleSize picks a scale from that size and the
                    // screen size, and the second pass decodes the scaled bitmap.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    if (themeResources.resources == null) {
                        themeResources.loadResources();
                    }
                    BitmapFactory.decodeResource(themeResources.resources, themeResources.resources.getIdentifier("theme_background_land",
                            "drawable", themeResources.themePackage), opts);
                    int inSampleSize = AppLockThemeUtils.calculateInSampleSize(opts, BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
                    opts.inSampleSize = inSampleSize;
                    opts.inJustDecodeBounds = false;
                    Bitmap temp = BitmapFactory.decodeResource(themeResources.resources, themeResources.resources.getIdentifier("theme_background_land",
                            "drawable", themeResources.themePackage), opts);
                    // A theme without a usable landscape image falls back to the portrait
                    // background, which is loaded first if needed.
                    if (temp == null) {
                        if (themeResources.backgroundPortrait == null) {
                            themeResources.loadBackgroundPortrait();
                        }
                        themeResources.backgroundDrawable = themeResources.backgroundPortrait;
                    } else {
                        themeResources.backgroundDrawable = new BitmapDrawable(temp);
                    }
                }
                // These null checks run loadResources only if it has not run yet; it never leaves
                // resources null.
                if (themeResources.resources == null) {
                    themeResources.loadResources();
                }
                // A missing theme colour uses the app's own colour for the top name, while the
                // middle name below falls back to -1, which as an ARGB int is opaque white.
                try {
                    themeResources.nameTopColor = themeResources.resources.getColor(themeResources.resources.getIdentifier("locked_app_name_top_color", "color", themeResources.themePackage));
                } catch (Exception e) {
                    e.printStackTrace();
                    themeResources.nameTopColor = AppContext.getContext().getResources().getColor(R.color.gq);
                }
                if (themeResources.resources == null) {
                    themeResources.loadResources();
                }
                try {
                    themeResources.nameMiddleColor = themeResources.resources.getColor(themeResources.resources.getIdentifier("locked_app_name_middle_color", "color", themeResources.themePackage));
                } catch (Exception e) {
                    e.printStackTrace();
                    themeResources.nameMiddleColor = -1;
                }
                // Each lock type first drops the other lock type's cached assets (resetDrawables
                // clears the PIN drawables, clearBitmapCache the gesture bitmaps) and then loads
                // its own; any other value loads nothing.
                switch (themeResources.lockType) {
                    // pattern lock
                    case 101:
                        themeResources.resetDrawables();
                        themeResources.loadNormalDots();
                        themeResources.loadConnectingDots();
                        themeResources.loadWrongDots();
                        themeResources.loadConfirmDot();
                        themeResources.loadConnectingLineColor();
                        themeResources.loadConfirmLineColor();
                        themeResources.loadWrongLineColor();
                        themeResources.loadLineWidth();
                        return;
                    // PIN lock
                    case 102:
                        themeResources.clearBitmapCache();
                        themeResources.loadNormalNumberDrawables();
                        themeResources.loadClickingNumberDrawables();
                        themeResources.loadInputNormalDrawable();
                        themeResources.loadWhenInputtingDrawable();
                        themeResources.loadConfirmDrawable();
                        themeResources.loadWrongDrawable();
                        themeResources.loadDeleteNormal();
                        themeResources.loadDeleteClicking();
                        themeResources.loadZeroNormalDrawable();
                        themeResources.loadZeroClickingDrawable();
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } finally {
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED"));
        }
    }

    /**
     * Reacts to a theme setting change: it reloads from the current stored package when
     * ThemeSettings is enabled, and otherwise resets the assets.
     */
    public static final class ThemeSwitchObserver extends ContentObserver {
        final ThemeManager themeManager;

        public ThemeSwitchObserver(ThemeManager themeManager, Handler handler) {
            super(handler);
            this.themeManager = themeManager;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (ThemeSettings.getInstance().enabled.get()) {
                this.themeManager.updateTheme(AppLockThemeUtils.getThemePackageName());
            } else {
                // reset sends no broadcast, so in this branch listeners are not told of the
                // change.
                this.themeManager.themeResources.reset();
            }
        }
    }

    /**
     * Reloads lock-type assets only while themePackage equals this app's own package; for any
     * other package, lockType is left unchanged.
     */
    public static final class LockTypeObserver extends ContentObserver {
        final ThemeManager themeManager;

        public LockTypeObserver(ThemeManager themeManager, Handler handler) {
            super(handler);
            this.themeManager = themeManager;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (TextUtils.equals("com.solvivan.rocketclean", this.themeManager.themeResources.themePackage)) {
                ThemeResources themeResources = this.themeManager.themeResources;
                // The new lock type is read before the switch, so the reload matches the stored
                // setting.
                themeResources.lockType = AppLockPrefs.getLockType();
                switch (themeResources.lockType) {
                    // pattern lock
                    case 101:
                        themeResources.resetDrawables();
                        themeResources.loadNormalDots();
                        themeResources.loadConnectingDots();
                        themeResources.loadWrongDots();
                        themeResources.loadConfirmDot();
                        themeResources.loadConnectingLineColor();
                        themeResources.loadConfirmLineColor();
                        themeResources.loadWrongLineColor();
                        themeResources.loadLineWidth();
                        break;
                    // PIN lock
                    case 102:
                        themeResources.clearBitmapCache();
                        themeResources.loadNormalNumberDrawables();
                        themeResources.loadClickingNumberDrawables();
                        themeResources.loadInputNormalDrawable();
                        themeResources.loadWhenInputtingDrawable();
                        themeResources.loadConfirmDrawable();
                        themeResources.loadWrongDrawable();
                        themeResources.loadDeleteNormal();
                        themeResources.loadDeleteClicking();
                        themeResources.loadZeroNormalDrawable();
                        themeResources.loadZeroClickingDrawable();
                        break;
                    default:
                        break;
                }
            }
            // Sent whether or not anything was reloaded.
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED"));
        }
    }
}
