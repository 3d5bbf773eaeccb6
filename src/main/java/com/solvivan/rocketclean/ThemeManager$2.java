package com.solvivan.rocketclean;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

public final class ThemeManager$2 extends ContentObserver {
    final ThemeManager themeManager;

    public ThemeManager$2(ThemeManager themeManager, Handler handler) {
        super(handler);
        this.themeManager = themeManager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Acts only while the built-in theme is active, because updateTheme preloads nothing for
        // it.
        if (TextUtils.equals("com.solvivan.rocketclean", this.themeManager.themeResources.themePackage)) {
            ThemeResources themeResources = this.themeManager.themeResources;
            // The lock type is refreshed only here; updateTheme keeps the value set at
            // construction.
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
        // Posted whether or not the built-in theme is active.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED"));
    }
}
