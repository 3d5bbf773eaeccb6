/*
 * Builds the intruder selfie settings page from a shared option layout. A switch row writes the
 * on/off choice to AppLockPrefs the moment it is toggled, and a radio group offers the attempt
 * thresholds, storing the chosen one the same way. There is no save step, since every change is
 * stored at once, and the toolbar's up arrow only closes the page.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Intruder selfie settings: on or off, and after how many wrong entries the photo is taken.
 */
public class IntruderSettingsActivity extends ToolbarBaseActivity {
    /**
     * These are the threshold choices, shown as radio buttons in this order; a stored threshold
     * outside this list leaves no button checked.
     */
    private static final int[] THRESHOLDS = {1, 2, 3, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_option_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.intruder_settings_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.applock_option_container);
        AppLockOptionRows.addSwitch(container, R.string.intruder_settings_enable, AppLockPrefs.isIntruderSelfieEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppLockPrefs.setIntruderSelfieEnabled(isChecked);
                    }
                });
        AppLockOptionRows.addText(container, getString(R.string.intruder_settings_attempts));
        RadioGroup group = new RadioGroup(this);
        int current = AppLockPrefs.getIntruderSelfieThreshold();
        for (final int threshold : THRESHOLDS) {
            RadioButton button = new RadioButton(this);
            // The threshold is both the plural quantity and the format argument, so 1 picks the
            // singular form and 5 the plural.
            button.setText(getResources().getQuantityString(R.plurals.intruder_settings_attempt_count, threshold, threshold));
            group.addView(button);
            // The checked state is set before the listener is attached, so marking the stored
            // value does not write it back.
            button.setChecked(threshold == current);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Moving the selection also calls the previous button with isChecked false, so
                    // only the newly checked value is stored.
                    if (isChecked) {
                        AppLockPrefs.setIntruderSelfieThreshold(threshold);
                    }
                }
            });
        }
        container.addView(group);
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
