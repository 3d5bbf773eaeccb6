/*
 * The page gets its title, message and one action button from SimplePageActivity's setup helpers.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.view.View;

/**
 * Security entry of the tools tab: explains the scan and starts it.
 */
public class ToolEntryActivity extends SimplePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.ty);
        setMessage(getString(R.string.start_tool_entry_message));
        setAction(R.string.start_tool_entry_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationIntents.openVirusScanTarget(ToolEntryActivity.this);
                // Finishing after the launch takes this page off the back stack, so leaving the
                // scan does not come back here.
                finish();
            }
        });
    }
}
