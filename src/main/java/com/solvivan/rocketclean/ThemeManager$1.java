package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.os.Handler;

public final class ThemeManager$1 extends ContentObserver {
    final ThemeManager themeManager;

    public ThemeManager$1(ThemeManager themeManager, Handler handler) {
        super(handler);
        this.themeManager = themeManager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // When themes are enabled the selected theme is reloaded; otherwise cached resources are
        // dropped, and the getters reload them lazily.
        if (ThemeSettings.getInstance().enabled.get()) {
            this.themeManager.updateTheme(AppLockThemeUtils.getThemePackageName());
        } else {
            this.themeManager.themeResources.reset();
        }
    }
}
