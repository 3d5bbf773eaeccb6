/*
 * Base activity for screens with a toolbar. It applies the app locale in attachBaseContext, defers
 * a recreate to onResume after a language change, finishes on the data-permission-declined
 * broadcast and holds at most one dialog. After each setContentView by layout id, the toolbar's
 * solid background color is copied to the status bar. Activities started from here, including
 * those started for a result, receive this screen's origin extras. startActivityKeepOrigin lets a
 * caller choose whether those extras are also removed from this screen's intent.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

@SuppressLint("Registered")
public class ToolbarBaseActivity extends AppCompatActivity {

    protected boolean recreateOnResume;

    private Dialog dialog;

    private ContentObserver languageObserver;
    private BroadcastReceiver optionalReceiver;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * remove decides whether the origin is moved (true) or only copied (false). Copying lets one
     * screen pass the same origin to several launches. Empty values are skipped, and exceptions
     * are swallowed.
     */
    private static void copyOriginExtras(
            Intent old, Intent target, boolean remove) {
        try {
            String value = old.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(value)) {
                target.putExtra("EXTRA_ORIGIN_NAME", value);
                if (remove) old.removeExtra("EXTRA_ORIGIN_NAME");
            }
            value = old.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(value)) {
                target.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", value);
                if (remove) old.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(RocketCleanApplication.getInstance().locale);
        } else {
            configuration.locale = RocketCleanApplication.getInstance().locale;
        }
        // Before JELLY_BEAN_MR1, the locale is written into the Resources object in place instead
        // of into a new configuration context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newBase = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(newBase);
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Only a plain ColorDrawable background yields a color. A missing toolbar or any other
     * drawable leaves the status bar unchanged.
     */
    protected void applyToolbarColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            ColorDrawable drawable = (ColorDrawable) toolbar.getBackground();
            StatusBarUtils.setStatusBarColor(this, drawable.getColor());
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
        // Only marks recreateOnResume; the recreate waits for onResume so it runs with the screen
        // in front.
        languageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                recreateOnResume = true;
            }
        };
        PreferenceStore2.registerObserver
                (this, languageObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        registerReceiver(finishReceiver, new IntentFilter("com.solvivan.rocketclean:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        if (languageObserver != null) {
            PreferenceStore2.unregisterObserver(this, languageObserver);
        }
        if (optionalReceiver != null) {
            unregisterReceiver(optionalReceiver);
        }
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The old intent's origin overwrites the new intent's before it is replaced, and it is
            // removed from the old intent.
            copyOriginExtras(getIntent(), intent, true);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recreateOnResume) {
            recreateOnResume = false;
            recreate();
        }
    }

    public final void startActivityKeepOrigin(Intent intent, boolean remove) {
        copyOriginExtras(getIntent(), intent, remove);
        super.startActivity(intent);
    }

    /**
     * Returns false while finishing or when show throws. A dialog whose show failed is still held
     * and will be dismissed later.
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

    /**
     * Shows a popup of the blacklist tab (BlacklistFragment) as this screen's dialog.
     */
    public final boolean showPopup(Dialog popup) {
        return showDialog(popup);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, so findViewById can find the toolbar; only this int
        // overload applies the color.
        applyToolbarColor();
    }

    @Override
    public void startActivity(Intent intent) {
        // A plain startActivity always moves the origin off this screen's intent.
        startActivityKeepOrigin(intent, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Launches for a result move the origin the same way as startActivity does.
        copyOriginExtras(getIntent(), intent, true);
        super.startActivityForResult(intent, requestCode);
    }

}
