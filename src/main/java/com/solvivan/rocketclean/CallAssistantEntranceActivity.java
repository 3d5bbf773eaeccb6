/*
 * Shows a page asking for the call assistant's permissions. The button goes straight to openHome
 * when isHomeAvailable already holds, and otherwise requests the permissions from getPermissions.
 * onRequestPermissionsResult checks isHomeAvailable again and opens the home only when everything
 * is granted. openHome turns the call reminder on, passes the entrance extra along and finishes
 * this page.
 */
package com.solvivan.rocketclean;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * Asks for the phone, call log and contacts permissions the call assistant needs; once they are
 * granted it turns the reminder on and opens the home.
 */
public class CallAssistantEntranceActivity extends SimplePageActivity {
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.ww);
        setMessage(getString(R.string.start_call_assistant_entrance));
        setAction(R.string.start_allow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getEntrance maps a missing extra to "", so the logged parameter is never null.
                EventTracker.logEventWithParamArray("CallAss_Entrance_Allow_Clicked", new String[]{"Entrance", getEntrance()});
                if (CallAssistantUtil.isHomeAvailable()) {
                    openHome();
                } else {
                    ActivityCompat.requestPermissions(CallAssistantEntranceActivity.this, getPermissions(), REQUEST_PERMISSIONS);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the actual permission state rather than grantResults; after a denial the page
        // stays open so the button can ask again.
        if (requestCode == REQUEST_PERMISSIONS && CallAssistantUtil.isHomeAvailable()) {
            openHome();
        }
    }

    private void openHome() {
        // Turned on before the home starts, since the home is the page shown while the reminder is
        // on.
        PreferenceSwitchProvider.setCallReminderOpened(this, true);
        startActivity(new Intent(this, CallAssistantHomeActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", getEntrance()));
        finish();
    }

    private static String[] getPermissions() {
        // From API 28 the call log permission is also needed to read the incoming number, as
        // hasNumberAccess checks.
        if (Build.VERSION.SDK_INT >= 28) {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_CONTACTS};
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    }

    private String getEntrance() {
        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        return entrance == null ? "" : entrance;
    }
}
