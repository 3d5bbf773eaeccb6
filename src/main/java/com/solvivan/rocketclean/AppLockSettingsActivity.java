/*
 * Fills the container of R.layout.applock_option_page with rows from AppLockOptionRows, in order:
 * two switches whose listeners write straight to AppLockPrefs, then links that start other
 * screens. Each switch starts from the value stored when the page is created, and every change is
 * saved at once, without a save step. The security question link is added only when
 * FeatureSupport.isSupported() returns true. The toolbar's up arrow finishes this screen.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * App lock settings: the lock switch, hiding the pattern path, changing the password and the
 * pages for the security question, intruder selfie and disguise. Asks for the password first,
 * like the app lock home.
 */
public class AppLockSettingsActivity extends AppLockUnlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_option_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.applock_settings_title);
        setSupportActionBar(toolbar);
        // The action bar is checked for null before the up arrow is enabled on it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.applock_option_container);
        // Checking calls enableAppLock and unchecking calls disableAppLock, so only the on/off
        // flag follows the switch; the locked app list is left as it is.
        AppLockOptionRows.addSwitch(container, R.string.applock_settings_enable, AppLockPrefs.isAppLockEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            AppLockPrefs.enableAppLock();
                        } else {
                            AppLockPrefs.disableAppLock();
                        }
                    }
                });
        // The choice is stored as the flag that AppLockPrefs.isPathHidden reads back.
        AppLockOptionRows.addSwitch(container, R.string.applock_settings_hide_path, AppLockPrefs.isPathHidden(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppLockPrefs.setPathHidden(isChecked);
                    }
                });
        AppLockOptionRows.addLink(container, R.string.applock_settings_change_password, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entrance extra marks this launch of SetLockPasswordActivity as coming from
                // settings.
                startActivity(new Intent(AppLockSettingsActivity.this, SetLockPasswordActivity.class)
                        .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SETTINGS"));
            }
        });
        // When FeatureSupport.isSupported() is false, the page has no security question row, so
        // that setup cannot be opened from here.
        if (FeatureSupport.isSupported()) {
            AppLockOptionRows.addLink(container, R.string.applock_settings_security_question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AppLockSettingsActivity.this, SetSecurityQuestionActivity.class));
                }
            });
        }
        AppLockOptionRows.addLink(container, R.string.applock_settings_intruder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppLockSettingsActivity.this, IntruderSettingsActivity.class));
            }
        });
        AppLockOptionRows.addLink(container, R.string.applock_settings_disguise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppLockSettingsActivity.this, DisguiseSettingsActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home. It closes this screen instead of starting a
        // parent, and returning true marks the item as handled. Every other item goes to the
        // parent class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
