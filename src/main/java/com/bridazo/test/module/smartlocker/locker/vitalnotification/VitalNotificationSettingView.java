/*
 * After inflation, fills the view with id alg in the theme's primary colour and sends clicks on
 * alh to listener.onCloseClick. It binds the switch to SmartLockerPrefs: the stored flag sets its
 * starting state, and each change writes the flag back and logs an event. A tap on the row toggles
 * the switch and so follows the same path.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.SmartLockerPrefs;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.VitalNotificationClickListener;

/**
 * Settings page stacked over the lock screen's notification list: one switch that turns keeping
 * notifications for the lock screen on or off. Back (button or key) reports to the listener.
 */
public class VitalNotificationSettingView extends RelativeLayout {

    /**
     * May be null; until it is set, the alh click does nothing and the back key is not consumed.
     */
    private VitalNotificationClickListener listener;

    public VitalNotificationSettingView(Context context) {
        super(context);
    }

    public VitalNotificationSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.alg).setBackgroundColor(ThemeColors.getPrimaryColor());
        findViewById(R.id.alh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        final SwitchCompat toggle = (SwitchCompat) findViewById(R.id.vital_notification_setting_switch);
        // Set before the listener is attached, so showing the stored state neither writes the
        // preference nor logs an event.
        toggle.setChecked(SmartLockerPrefs.isVitalNotificationEnabled());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SmartLockerPrefs.setVitalNotificationEnabled(isChecked);
                EventTracker.logEvent("SmartLockPage_Notifications_Setting_Switch_Clicked",
                        "type", isChecked ? "on" : "off");
            }
        });
        findViewById(R.id.vital_notification_setting_row).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() flips the checked state and fires onCheckedChanged, so a row tap saves
                // and logs just as a switch tap does.
                toggle.toggle();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without a listener, so the back key goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            // The back key is reported as onMoreClick; VitalNotificationActivity's settings
            // listener answers it by hiding the settings view.
            listener.onMoreClick();
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnClickEventListener(VitalNotificationClickListener listener) {
        this.listener = listener;
    }
}
