/*
 * Builds a one-row settings page in code: a switch that starts from BoostManager's current state
 * and writes every change straight back.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

/**
 * Settings of the app boost folder: the switch of its toggle in the notification panel.
 */
public class AppBoostSettingsActivity extends SimplePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.appboost_settings_title);
        SwitchCompat row = new SwitchCompat(this);
        row.setText(R.string.appboost_settings_toggle);
        row.setTextSize(16);
        row.setMinHeight(BitmapUtils.dpToPx(56));
        // The checked state is set before the listener is attached, so this initial value is not
        // written back as a change.
        row.setChecked(BoostManager.isToggleEnabled());
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                BoostManager.setToggleEnabled(isChecked);
            }
        });
        getRows().addView(row);
    }
}
