package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The app boost folder's home-screen shortcut and its apps.
 */
public final class ShortcutUtils {
    private ShortcutUtils() {
    }

    /**
     * Whether a pinned shortcut with this title opens intent's screen. Launchers before API 25
     * cannot be asked, so there it is always false.
     */
    public static boolean hasShortcut(Context context, String title, Intent intent) {
        if (Build.VERSION.SDK_INT < 25) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (title.equals(String.valueOf(info.getShortLabel())) && info.getIntent() != null
                    && intent.getComponent().equals(info.getIntent().getComponent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The folder's installed apps, in the order they were recorded; uninstalled ones are left out.
     */
    public static List<AppItem> getBoostApps() {
        List<AppItem> apps = new ArrayList<>();
        for (String pkg : BoostManager.getRecordedApps()) {
            String label = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(pkg);
            if (label != null) {
                apps.add(new AppItem(pkg, BoostManager.getLaunchCount(pkg), BoostManager.getRecordTime(pkg), label));
            }
        }
        return apps;
    }
}
