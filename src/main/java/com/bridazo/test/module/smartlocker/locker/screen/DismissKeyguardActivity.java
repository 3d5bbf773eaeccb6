/*
 * Briefly shows a fullscreen, titleless activity that asks the window to dismiss the lock screen,
 * then finishes itself. startIfKeyguardLocked launches it only when the keyguard is showing and
 * reported secure. In onCreate a one-shot pre-draw listener waits for the first frame, then
 * schedules finishRunnable on the handler after 1000 ms when the keyguard is secure, or at once
 * otherwise.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;

import java.lang.reflect.Method;

public class DismissKeyguardActivity extends LocalizedActivity{
    private Handler handler = new Handler();

    private Runnable finishRunnable = new Runnable() {
        @Override
        public final void run() {
            finish();
        }
    };
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    public static void startIfKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
        // If the reflective check fails, isKeyguardSecure returns the passed false, so nothing is
        // started.
        if (keyguardManager.inKeyguardRestrictedInputMode() && isKeyguardSecure(context, false)) {
            Intent intent = new Intent(context, DismissKeyguardActivity.class);
            // NEW_TASK is needed because context may not be an activity; SINGLE_TOP with CLEAR_TOP
            // reuses an existing instance instead of stacking copies.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * setDefault is the fallback returned when the reflective lookup or call throws; on success it
     * is overwritten with the method's result.
     */
    private static boolean isKeyguardSecure(Context context, boolean setDefault) {
        KeyguardManager keyguardManager = ((KeyguardManager) context.getSystemService
                (KEYGUARD_SERVICE));
        try {
            Method isKeyguardSecure = KeyguardManager.class.getDeclaredMethod(
                    "isKeyguardSecure");
            isKeyguardSecure.setAccessible(true);
            setDefault = (boolean) isKeyguardSecure.invoke(keyguardManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setDefault;
    }
    @Override
    protected final int getActivityThemeResId() {
        return R.style.l2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                // The listener removes itself first because pre-draw fires before every frame, so
                // finishRunnable is posted only once.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                handler.postDelayed(finishRunnable, isKeyguardSecure(DismissKeyguardActivity.this, false) ? 1000 : 0);
                // Returning true lets this first frame draw.
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
