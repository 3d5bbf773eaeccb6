/*
 * Shows the disguise description with a turn-on button on a toolbar page. Pressing the button
 * saves the disguise flag and logs which promotion led here. It then replaces this page with
 * DisguiseSettingsActivity.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * First look at the disguised lock screen, opened from a promotion
 * (INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE names it). Turning it on moves to the disguise settings.
 */
public class DisguiseEntranceActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same option-page layout as DisguiseSettingsActivity; its rows are added to the
        // container in code below.
        setContentView(R.layout.applock_option_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.disguise_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.applock_option_container);
        AppLockOptionRows.addText(container, getString(R.string.disguise_description));
        Button enableButton = new Button(this);
        enableButton.setText(R.string.disguise_turn_on);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockPrefs.setAppLockDisguised(true);
                // String.valueOf turns a missing entrance extra into the text "null", so the event
                // is still logged with a value.
                EventTracker.logEventWithParamArray("AppLock_Disguise_Enabled", new String[]{"Entrance",
                        String.valueOf(getIntent().getStringExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE"))});
                startActivity(new Intent(DisguiseEntranceActivity.this, DisguiseSettingsActivity.class));
                // Finishing after the start leaves the settings page in place of this one, so Back
                // does not return to the entrance.
                finish();
            }
        });
        container.addView(enableButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
