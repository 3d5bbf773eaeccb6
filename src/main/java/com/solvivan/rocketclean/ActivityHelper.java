package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Puts the one-tap boost shortcut on the home screen. Before API 26 it uses the launcher's
 * INSTALL_SHORTCUT broadcast, from API 26 a pinned-shortcut request. The created flag lives in
 * the "rocket_clean_one_tap_boost" store, the same one the old splash page used.
 */
public final class ActivityHelper {
    private static final String PREF_FILE = "rocket_clean_one_tap_boost";
    private static final String PREF_KEY_CREATED = "PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED";
    private static final String SHORTCUT_ID = "one_tap_boost_shortcut_id";
    /**
     * Named by string so this helper does not pull the boost screen into the build.
     */
    private static final String TARGET_ACTIVITY = "com.bridazo.test.module.onetapboost.OneTapBoostActivity";

    private ActivityHelper() {
    }

    /**
     * Legacy path, used at first start below API 26. With onlyOnce, nothing is sent once the
     * shortcut was created.
     */
    public static void setEnabled(boolean onlyOnce) {
        Context context = AppContext.getContext();
        if (onlyOnce && isCreated(context)) {
            return;
        }
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra("duplicate", false);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.one_tap_boost_shortcut));
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, getIconRes(context)));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, buildTargetIntent(context));
        context.sendBroadcast(install);
        markCreated(context);
    }

    /**
     * Pinned-shortcut path from API 26; below that it does nothing. With onlyOnce, nothing is
     * requested once the shortcut was created.
     */
    public static void setTranslucent(boolean onlyOnce) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = AppContext.getContext();
        if (onlyOnce && isCreated(context)) {
            return;
        }
        if (requestPinned(context)) {
            markCreated(context);
        }
    }

    /**
     * Asks for the shortcut on the path this API level supports.
     */
    public static void launch(boolean onlyOnce) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setTranslucent(onlyOnce);
        } else {
            setEnabled(onlyOnce);
        }
    }

    private static boolean requestPinned(Context context) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.one_tap_boost_shortcut))
                .setIcon(IconCompat.createWithResource(context, getIconRes(context)))
                .setIntent(buildTargetIntent(context))
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    private static Intent buildTargetIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(context, TARGET_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private static int getIconRes(Context context) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }

    private static boolean isCreated(Context context) {
        return PreferenceStore2.open(context, PREF_FILE).getBoolean(PREF_KEY_CREATED, false);
    }

    private static void markCreated(Context context) {
        PreferenceStore2.open(context, PREF_FILE).putBoolean(PREF_KEY_CREATED, true);
    }
}
