/*
 * Asks for an optional recovery email once the app-lock password has been set. A valid address is
 * stored in AppLockPrefs before the lock launches. The skip button sets the forgot-password type
 * to -1 and launches the lock without storing an address. The toolbar back button and the back key
 * both return to SetLockPasswordActivity without passing any extras. The typed text is kept across
 * re-creation through the instance-state bundle.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

public class SetRecoveryEmailActivity extends ToolbarBaseActivity {

    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ew);

        Toolbar toolbar = this.findViewById(R.id.dk);
        this.setSupportActionBar(toolbar);
        ActionBar actionBarWrapper = this.getSupportActionBar();
        assert actionBarWrapper != null;
        actionBarWrapper.setHomeButtonEnabled(true);
        actionBarWrapper.setTitle("");

        toolbar.setNavigationIcon(R.drawable.w6);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // No extras are passed, so the password screen restarts at its default pattern
                // mode and logs no entrance.
                startActivity(new Intent(SetRecoveryEmailActivity.this, SetLockPasswordActivity.class));
                finish();
            }
        });

        emailInput = findViewById(R.id.z6);
        findViewById(R.id.z7).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && Pattern.compile("^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(]?)$").matcher(email).matches()) {
                    // The keyboard is hidden only when some view has focus and is attached to a
                    // window; otherwise there is no token to pass.
                    if (getCurrentFocus() != null && (getCurrentFocus().getWindowToken() != null)) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // The address is stored before launching the lock, and the click is logged as
                    // a right email.
                    AppLockPrefs.setRecoveryEmail(email);
                    GuideSession.getInstance().launchAppLock(SetRecoveryEmailActivity.this);

                    EventTracker.logEventWithParamArray("AppLock_PageSetEmail_BtnStart_Clicked", new String[]{"ClickedResult", "Right Email"});
                } else {
                    // An empty or non-matching entry stays on this screen with a toast and is
                    // logged as a wrong email.
                    ToastUtils.show(getString(R.string.u8));

                    EventTracker.logEventWithParamArray("AppLock_PageSetEmail_BtnStart_Clicked", new String[]{"ClickedResult", "Wrong Email"});
                }
            }
        });
        findViewById(R.id.z8).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Skipping stores -1 as the forgot-password type, the same value finishSetup uses
                // when there is no Google account.
                AppLockPrefs.setForgotPasswordType(-1);
                GuideSession.getInstance().launchAppLock(SetRecoveryEmailActivity.this);

                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });

        EventTracker.logEvent("AppLock_PageSetEmail_Viewed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SetRecoveryEmailActivity.this, SetLockPasswordActivity.class));
            finish();

            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this only when a saved bundle exists; the field was set in onCreate, which
        // runs first, so restoring the text here is possible.
        if (!TextUtils.isEmpty(savedInstanceState.getString("email"))) {
            emailInput.setText(savedInstanceState.getString("email"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-empty trimmed text is saved, so a blank field leaves the key out of the bundle
        // and restore leaves the input untouched.
        String email = emailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            outState.putString("email", email);
        }
    }
}
