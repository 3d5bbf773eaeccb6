/*
 * Builds a page of up to two reminder switches that save their state through
 * PreferenceSwitchProvider. Turning a switch on while CallAssistantUtil.isHomeAvailable() is false
 * unchecks it, keeps it in pendingSwitch and requests the permissions from getPermissions.
 * onRequestPermissionsResult then checks the same row again, which runs its listener a second time
 * and stores true.
 */
package com.solvivan.rocketclean;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

/**
 * The call assistant's reminder switches. A switch turned on before the assistant has its
 * permissions asks for them first and is stored only once they are granted. The extras
 * INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY and INTENT_EXTRA_SWITCH_BLOCKER_REMINDER_ONLY limit the
 * page to that one switch.
 */
public class ReminderSettingsActivity extends SimplePageActivity {
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * The row that asked for permissions; it is set only while a request is outstanding.
     */
    private SwitchCompat pendingSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.reminder_settings_title);
        setMessage(getString(R.string.reminder_settings_message));
        // With both extras false both switches are shown; with both true neither switch is added.
        boolean callOnly = getIntent().getBooleanExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", false);
        boolean blockerOnly = getIntent().getBooleanExtra("INTENT_EXTRA_SWITCH_BLOCKER_REMINDER_ONLY", false);
        if (!blockerOnly) {
            addSwitch(R.string.a38, PreferenceSwitchProvider.isCallReminderOpened(this), false);
        }
        if (!callOnly) {
            addSwitch(R.string.a34, PreferenceSwitchProvider.isBlockerReminderOpened(this), true);
        }
    }

    /**
     * blocker picks what store writes: true for the blocker reminder, false for the call reminder.
     */
    private void addSwitch(int labelResId, boolean checked, final boolean blocker) {
        final SwitchCompat row = new SwitchCompat(this);
        row.setText(labelResId);
        row.setTextSize(16);
        // A minimum of 56 dp, converted to pixels for this screen.
        row.setMinHeight(BitmapUtils.dpToPx(56));
        row.setChecked(checked);
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked && !CallAssistantUtil.isHomeAvailable()) {
                    // Not stored yet: the switch goes on once the permissions are granted.
                    pendingSwitch = row;
                    // Unchecking from inside the listener runs it again with false, which stores
                    // false, the value the switch had before the tap.
                    row.setChecked(false);
                    ActivityCompat.requestPermissions(ReminderSettingsActivity.this, getPermissions(), REQUEST_PERMISSIONS);
                    return;
                }
                store(blocker, isChecked);
            }
        });
        getRows().addView(row);
    }

    private void store(boolean blocker, boolean open) {
        if (blocker) {
            PreferenceSwitchProvider.setBlockerReminderOpened(this, open);
        } else {
            PreferenceSwitchProvider.setCallReminderOpened(this, open);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Tests isHomeAvailable again rather than reading grantResults; if it now holds,
        // setChecked(true) fires the row's listener, which passes the check and stores true.
        if (requestCode == REQUEST_PERMISSIONS && pendingSwitch != null && CallAssistantUtil.isHomeAvailable()) {
            pendingSwitch.setChecked(true);
        }
        // Cleared after every result, including a denial, so a stale row is never checked later.
        pendingSwitch = null;
    }

    private static String[] getPermissions() {
        // From API 28 on, READ_CALL_LOG is requested as well.
        if (Build.VERSION.SDK_INT >= 28) {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_CONTACTS};
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    }
}
