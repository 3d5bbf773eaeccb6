/*
 * Starts a title-less, full-screen activity whose window asks the system to dismiss the keyguard,
 * then closes it shortly after its first frame. launchIfKeyguardLocked is the entry point.
 * onCreate sets the window flags before anything is drawn and arms a one-shot pre-draw listener,
 * which schedules finishRunnable on the shared handler.
 */
package com.bridazo.test.module.batterymonitor.chargingscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.solvivan.rocketclean.PreferenceSwitchProvider;

public class DismissKeyguardActivity extends Activity {

    public static void launchIfKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Nothing starts unless the keyguard is showing and the smart-charging switch is on.
        // NEW_TASK is added because context need not be an activity.
        if (keyguardManager.inKeyguardRestrictedInputMode() && PreferenceSwitchProvider.isSmartChargingEnabled(context)) {
            Intent intent = new Intent(context, DismissKeyguardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public final void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                // Removing the listener first makes this run once. Returning true lets the frame
                // draw, and the finish is delayed 1000 ms when smart charging is on, otherwise it
                // is posted with no delay.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                handler.postDelayed(finishRunnable, PreferenceSwitchProvider.isSmartChargingEnabled(DismissKeyguardActivity.this) ? 1000 : 0);
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
