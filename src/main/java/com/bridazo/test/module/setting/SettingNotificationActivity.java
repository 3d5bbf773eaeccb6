/*
 * Shows a screen of notification toggles, each made of a clickable row and a SwitchCompat.
 * onCreate first wires the toolbar, then loads each switch's checked state from stored settings,
 * then attaches a click listener to most rows. Each listener flips its switch based on what the
 * switch currently shows rather than rereading storage, writes the new value under a fixed key,
 * and for most features logs an analytics event when turned off. The call-assistant row is hidden
 * yet still gets a listener that writes to a separate store.
 */
package com.bridazo.test.module.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.PreferenceSwitchProvider;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.Analytics;

public class SettingNotificationActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_setting_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        // This must come before the next line, since getSupportActionBar only returns the
        // toolbar-backed bar once it has been set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow just closes this screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        // Each switch is captured as final so the anonymous listeners below can read and change
        // it; the clickable rows use IDs separate from the switches themselves.
        final SwitchCompat boostSwitch = (SwitchCompat) findViewById(R.id.a4c);
        final SwitchCompat junkSwitch = (SwitchCompat) findViewById(R.id.a4e);
        final SwitchCompat cpuSwitch = (SwitchCompat) findViewById(R.id.a4g);
        final SwitchCompat batterySwitch = (SwitchCompat) findViewById(R.id.a4i);
        final SwitchCompat superChargeSwitch = (SwitchCompat) findViewById(R.id.a4l);
        final SwitchCompat fullSacnSwitch = (SwitchCompat) findViewById(R.id.a4o);
        final SwitchCompat gameBoostSwitch = (SwitchCompat) findViewById(R.id.a4q);
        final SwitchCompat securitySwitch = (SwitchCompat) findViewById(R.id.a4s);
        final SwitchCompat wifiBoostSwitch = (SwitchCompat) findViewById(R.id.a4u);
        final SwitchCompat messageBoostSwitch = (SwitchCompat) findViewById(R.id.a4x);
        final SwitchCompat clipboardBoostSwitch = (SwitchCompat) findViewById(R.id.a50);
        final SwitchCompat callAssistantSwitch = (SwitchCompat) findViewById(R.id.a52);


        // Most initial states come from PreferenceSwitchProvider getters, while full scan and
        // Wi-Fi boost read the "rocket_clean_setting" store directly and default to true when the
        // key was never written.
        boostSwitch.setChecked(PreferenceSwitchProvider.isBoostReminderOn(this));
        junkSwitch.setChecked(PreferenceSwitchProvider.isJunkReminderOn(this));
        cpuSwitch.setChecked(PreferenceSwitchProvider.isCpuReminderOn(this));
        batterySwitch.setChecked(PreferenceSwitchProvider.isBatteryReminderOn(this));
        superChargeSwitch.setChecked(PreferenceSwitchProvider.isSmartChargingSwitchOn(this));
        fullSacnSwitch.setChecked(PreferenceStore2.getInstance(this, "rocket_clean_setting").getBoolean("PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH",true));
        gameBoostSwitch.setChecked(PreferenceSwitchProvider.isGameBoostReminderOn(this));
        securitySwitch.setChecked(PreferenceSwitchProvider.isNotificationSecurityOn(this));
        wifiBoostSwitch.setChecked(PreferenceStore2.getInstance(this, "rocket_clean_setting").getBoolean("PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH",true));
        messageBoostSwitch.setChecked(PreferenceSwitchProvider.isMessageReminderOpened(this));
        clipboardBoostSwitch.setChecked(PreferenceSwitchProvider.isNotificationClipboardOn(this));
        // This row is removed from the layout with GONE, and its switch is never loaded from
        // storage, so it keeps the checked state the layout gives it.
        final View callAssistantView = findViewById(R.id.a51);
        callAssistantView.setVisibility(View.GONE);
        callAssistantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean callAssistantEnabled = !callAssistantSwitch.isChecked();
                callAssistantSwitch.setChecked(callAssistantEnabled);
                // Unlike the other rows, this writes through the application context to the
                // "optimizer_call_assistant_setting" store under PREF_KEY_CALL_LOG_PUSH, and logs
                // no analytics event.
                PreferenceStore2.getInstance(AppContext.getContext(),"optimizer_call_assistant_setting").putBoolean("PREF_KEY_CALL_LOG_PUSH",callAssistantEnabled);
            }
        });

        findViewById(R.id.a4b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle pattern shared by every row: the new value is the inverse of what the
                // switch shows. Example: switch checked (true) gives enabled = false, the switch
                // is unchecked, false is stored under PREF_KEY_SWITCH_BOOST_REMINDER, and an
                // Off_Clicked event with FeatureName "Boost" is logged; switching it back on logs
                // nothing.
                boolean enabled = !boostSwitch.isChecked();
                boostSwitch.setChecked(enabled);
                // The write goes straight to the store by key while the initial read above goes
                // through a PreferenceSwitchProvider getter, so that getter and this key must stay
                // in step for the switch to show the saved value next time.
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_SWITCH_BOOST_REMINDER", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Boost");
                }
            }
        });

        findViewById(R.id.a4d).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !junkSwitch.isChecked();
                junkSwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_SWITCH_JUNK_REMINDER", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Junk");
                }
            }
        });

        findViewById(R.id.a4f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !cpuSwitch.isChecked();
                cpuSwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_SWITCH_CPU_REMINDER", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "CPU");
                }
            }
        });

        findViewById(R.id.a4h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !batterySwitch.isChecked();
                batterySwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_SWITCH_BATTERY_REMINDER", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Battery");
                }
            }
        });

        findViewById(R.id.a4n).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full scan is the only visible row with a handler that logs nothing when turned
                // off; it uses the same key the initialization read directly, so reading and
                // writing agree.
                boolean enabled = !fullSacnSwitch.isChecked();
                fullSacnSwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH", enabled);
            }
        });

        findViewById(R.id.a4p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !gameBoostSwitch.isChecked();
                gameBoostSwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_SWITCH_GAME_BOOST_REMINDER", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "GameBoost");
                }
            }
        });

        findViewById(R.id.a4r).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !securitySwitch.isChecked();
                securitySwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_NOTIFICATION_SECURITY_SWITCH", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Security");
                }
            }
        });

        findViewById(R.id.a4t).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !wifiBoostSwitch.isChecked();
                wifiBoostSwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "WifiBoost");
                }
            }
        });

        // No listener is attached to these two hidden views, and no handler in this method writes
        // the message reminder value loaded into messageBoostSwitch.
        findViewById(R.id.a4y).setVisibility(View.GONE);
        findViewById(R.id.a4w).setVisibility(View.GONE);

        findViewById(R.id.a4z).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the clipboard row off logs FeatureName "Clipboard", and its value is
                // saved under PREF_KEY_NOTIFICATION_CLIPBOARD_SWITCH.
                boolean enabled = !clipboardBoostSwitch.isChecked();
                clipboardBoostSwitch.setChecked(enabled);
                PreferenceStore2.getInstance(SettingNotificationActivity.this, "rocket_clean_setting").putBoolean("PREF_KEY_NOTIFICATION_CLIPBOARD_SWITCH", enabled);
                if (!enabled) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Clipboard");
                }
            }
        });
    }

}
