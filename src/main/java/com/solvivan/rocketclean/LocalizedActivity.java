/*
 * Base activity that forces the app-wide locale onto each screen and rebuilds the screen after the
 * language preference changes. attachBaseContext applies the locale before any resources load.
 * onCreate registers a preference observer that only sets pendingRecreate, and onResume then
 * performs the recreate while the screen is in front. A receiver finishes the activity when the
 * data-permission-declined action is broadcast, and onDestroy unregisters both listeners that
 * onCreate registered. Origin extras move from the current intent into started or newly delivered
 * intents, and only one dialog is held at a time.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

@SuppressLint("Registered")
public class LocalizedActivity extends AppCompatActivity implements SessionScreen {

    boolean pendingRecreate;

    private Dialog dialog;

    private ContentObserver settingsObserver;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Moves each non-empty origin extra from old to target. The value overwrites any value already
     * in target and is removed from old, so this screen passes it on only once. Any exception is
     * swallowed and can leave the move partly done.
     */
    private static void copyOriginExtras(Intent old, Intent target) {
        try {
            String value = old.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(value)) {
                target.putExtra("EXTRA_ORIGIN_NAME", value);
                old.removeExtra("EXTRA_ORIGIN_NAME");
            }
            value = old.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(value)) {
                target.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", value);
                old.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        Configuration configuration = resources.getConfiguration();
        // The locale has to be set before super.attachBaseContext, because the base context fixes
        // the resources this activity uses. From JELLY_BEAN_MR1 on, the change goes into a new
        // configuration context; older releases update the Resources object in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(RocketCleanApplication.getInstance().locale);
        } else {
            configuration.locale = RocketCleanApplication.getInstance().locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newBase = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(newBase);
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(newBase);
        }
    }

    protected int getActivityThemeResId() {
        return R.style.d7;
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getActivityThemeResId());
        // new Handler() binds to the looper of the thread running onCreate, so onChange runs there
        // and only flips the flag.
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                pendingRecreate = true;
            }
        };
        PreferenceStore2.registerObserver
                (this, settingsObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        registerReceiver(finishReceiver, new IntentFilter("com.solvivan.rocketclean:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        if (settingsObserver != null) {
            PreferenceStore2.unregisterObserver(this, settingsObserver);
        }
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Copies the old intent's origin into the new intent before it replaces the old one,
            // so a screen reused with a new intent keeps its origin.
            copyOriginExtras(getIntent(), intent);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRecreate) {
            pendingRecreate = false;
            recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startSession();
        EventTracker2.onStart();
        EventTracker.logEventWithFlag("App_Started", true);
        Analytics.logEvent("App_Opened");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The analytics session ends only when no screen is visible, so moving from one activity
        // to another keeps a single session open across onStop and the next onStart.
        if (!ScreenTracker.getInstance().hasVisibleScreen()) {
            Analytics.endSession();
        }
    }

    /**
     * Returns false without showing anything while the activity is finishing, and also when show
     * throws. In that case the failed dialog is still held, and the next dismissDialog dismisses
     * it.
     */
    public final boolean showDialog(AlertDialog alertDialog) {
        boolean result = false;
        try {
            if (!isFinishing()) {
                dismissDialog();
                dialog = alertDialog;
                dialog.show();
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public final boolean showDialog(Dialog device) {
        boolean result = false;
        try {
            if (!isFinishing()) {
                dismissDialog();
                dialog = device;
                dialog.show();
                result = true;
            }
        } catch (Exception ignored) {

        }
        return result;
    }

    @Override
    public void startActivity(Intent intent) {
        // The origin extras move off this screen's intent into the launched one, so later launches
        // from here no longer carry them.
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }

}
