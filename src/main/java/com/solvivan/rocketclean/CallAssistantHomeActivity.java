package com.solvivan.rocketclean;

import android.os.Bundle;
import android.view.View;

/**
 * Call assistant home, shown while the call reminder is on and caller info can be read. The button
 * turns the reminder off.
 */
public class CallAssistantHomeActivity extends SimplePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.ww);
        setMessage(getString(R.string.start_call_assistant_home));
        setAction(R.string.start_turn_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceSwitchProvider.setCallReminderOpened(CallAssistantHomeActivity.this, false);
                EventTracker.logEventWithParamArray("CallAss_Home_TurnOff_Clicked", new String[]{"Entrance", getEntrance()});
                finish();
            }
        });
    }

    private String getEntrance() {
        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        return entrance == null ? "" : entrance;
    }
}
