package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Home-screen shortcuts through the launcher's pin request.
 */
public final class ShortcutHelper {
    private ShortcutHelper() {
    }

    /**
     * Asks the launcher to pin a shortcut. Returns false when the launcher does not support pin
     * requests; the user may still decline the request.
     */
    public static boolean createPinnedShortcut(Context context, String id, int iconResId, String label, Intent intent) {
        return requestPin(context, id, IconCompat.createWithResource(context, iconResId), label, intent);
    }

    /**
     * The same request with a bitmap icon.
     */
    public static boolean createPinnedShortcut(Context context, String id, Bitmap icon, String label, Intent intent) {
        return requestPin(context, id, IconCompat.createWithBitmap(icon), label, intent);
    }

    private static boolean requestPin(Context context, String id, IconCompat icon, String label, Intent intent) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, id)
                .setIcon(icon)
                .setShortLabel(label)
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
