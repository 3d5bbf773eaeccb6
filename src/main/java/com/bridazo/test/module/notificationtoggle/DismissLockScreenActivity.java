/*
 * Shows a translucent, title-less, fullscreen window that asks the system to dismiss the keyguard,
 * then finishes itself half a second after each resume so nothing stays on screen.
 */
package com.bridazo.test.module.notificationtoggle;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;

public class DismissLockScreenActivity extends LocalizedActivity {

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_translucent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set; none is set here, so the window stays empty
        // over the translucent theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Close shortly after the keyguard has been dismissed
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                finish();
            }
        }, 500);
    }
}
