package com.solvivan.rocketclean;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Turns the disguised lock screen on or off. While on, a locked app first shows a fake "app has
 * stopped" box, and a long press on its button opens the real lock screen.
 */
public class DisguiseSettingsActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_option_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.disguise_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.applock_option_container);
        AppLockOptionRows.addSwitch(container, R.string.disguise_enable, AppLockPrefs.isAppLockDisguised(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppLockPrefs.setAppLockDisguised(isChecked);
                    }
                });
        AppLockOptionRows.addText(container, getString(R.string.disguise_description));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
