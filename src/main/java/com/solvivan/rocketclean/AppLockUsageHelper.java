package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

/**
 * Sends the user to the usage access settings, which app lock needs to see the app in front.
 */
public final class AppLockUsageHelper {
    private static volatile AppLockUsageHelper instance;

    public static AppLockUsageHelper getInstance() {
        if (instance == null) {
            synchronized (AppLockUsageHelper.class) {
                if (instance == null) {
                    instance = new AppLockUsageHelper();
                }
            }
        }
        return instance;
    }

    private AppLockUsageHelper() {
    }

    /**
     * The settings app is let through the lock once, so the user can grant access.
     */
    public static void openUsageAccessSettings(Activity activity) {
        AppLockPrefs.unlock("com.android.settings");
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Button of the usage access dialog: closes the dialog, opens the settings and runs the caller's
     * follow-up.
     */
    public static final class UsageAccessButtonListener implements View.OnClickListener {
        final AppLockUsageHelper helper;
        final Dialog dialog;
        final Activity activity;
        final Runnable afterRequest;

        public UsageAccessButtonListener(AppLockUsageHelper helper, Dialog dialog, Activity activity, Runnable afterRequest) {
            this.helper = helper;
            this.dialog = dialog;
            this.activity = activity;
            this.afterRequest = afterRequest;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            AppLockUsageHelper.openUsageAccessSettings(activity);
            if (afterRequest != null) {
                afterRequest.run();
            }
        }
    }

    /**
     * Back on the usage access dialog closes the dialog and the screen behind it, since app lock
     * cannot work without the access.
     */
    public static final class UsageDialogBackKeyListener implements DialogInterface.OnKeyListener {
        final AppLockUsageHelper helper;
        final Activity activity;

        public UsageDialogBackKeyListener(AppLockUsageHelper helper, Activity activity) {
            this.helper = helper;
            this.activity = activity;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                activity.finish();
            }
            return true;
        }
    }
}
