/*
 * Builds the call assistant home at runtime: a turn-off button that clears the call reminder, logs
 * the click and finishes, and a container row into which BlacklistFragment is added.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bridazo.test.module.callassistant.blacklist.BlacklistFragment;

/**
 * Call assistant home, shown while the call reminder is on and caller info can be read. It hosts the
 * blacklist tab; the button turns the reminder off.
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
        FrameLayout tab = new FrameLayout(this);
        // The ID lets the transaction below find the container, and lets the fragment manager put
        // the fragment back into it after the activity is recreated.
        tab.setId(R.id.call_assistant_blacklist_tab);
        getRows().addView(tab);
        // On recreation the fragment manager restores the existing fragment itself; adding again
        // would stack a second BlacklistFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.call_assistant_blacklist_tab, new BlacklistFragment()).commit();
        }
    }

    private String getEntrance() {
        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        return entrance == null ? "" : entrance;
    }
}
