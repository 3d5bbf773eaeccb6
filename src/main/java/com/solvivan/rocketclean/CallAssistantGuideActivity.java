/*
 * Guide page whose button sends the user on. When isHomeAvailable holds, it turns the call
 * reminder on and opens the home; otherwise it opens the entrance page, which turns the reminder
 * on itself once the permissions are granted. Either way the entrance extra is forwarded and the
 * guide finishes.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Introduces the call assistant while the call reminder is off. Turning it on opens the home when
 * the permissions are there, otherwise the permission entrance.
 */
public class CallAssistantGuideActivity extends SimplePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.ww);
        setMessage(getString(R.string.start_call_assistant_guide));
        setAction(R.string.start_turn_on, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                EventTracker.logEventWithParamArray("CallAss_Guide_TurnOn_Clicked", new String[]{"Entrance", entrance == null ? "" : entrance});
                Intent next;
                if (CallAssistantUtil.isHomeAvailable()) {
                    PreferenceSwitchProvider.setCallReminderOpened(CallAssistantGuideActivity.this, true);
                    next = new Intent(CallAssistantGuideActivity.this, CallAssistantHomeActivity.class);
                } else {
                    next = new Intent(CallAssistantGuideActivity.this, CallAssistantEntranceActivity.class);
                }
                // Forwards the raw extra, which may be null; the next page maps null to "".
                next.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                startActivity(next);
                finish();
            }
        });
    }
}
