package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.solvivan.rocketclean.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen windows over the lock screen for the vital notification views (list, settings,
 * guide). They take key events, so their views see the back key. Callers keep views and
 * windowManager in step when they take windows down themselves.
 */
public class VitalNotificationOverlay {
    public final List<View> views = new ArrayList<>();
    public final WindowManager windowManager;

    public VitalNotificationOverlay() {
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Failures to add (no permission to draw over other apps) are ignored.
     */
    @SuppressWarnings("deprecation")
    public void addView(View view) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(view, params);
            views.add(view);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void removeView(View view) {
        if (views.remove(view)) {
            try {
                windowManager.removeViewImmediate(view);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
