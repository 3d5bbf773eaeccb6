/*
 * Hosts a LockAppView in a full-screen overlay window. The constructor prepares the window
 * parameters and hooks the view's unlock events, so unlocking, running an action and disabling the
 * lock all hide the window. showLockScreen binds the app AppLockProcessor is locking, shows the
 * window and reports onAppLocked. The showing flag pairs each addView with one removal, so
 * repeated show or hide calls do nothing.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.bridazo.test.module.appprotect.lockscreen.LockAppView;

/**
 * The lock screen as an overlay window over the locked app, used when this app may draw over
 * other apps. Unlocking on its view removes it and tells the callback.
 */
public final class LockScreen {

    public interface Callback {
        void onAppLocked(String packageName);

        void onAppUnlocked(String packageName);
    }

    public final LockAppView view;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private final Callback callback;
    private boolean showing;

    public LockScreen(Context context, Callback callback) {
        this.callback = callback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Inflated without a parent because the window manager, not a view tree, hosts it.
        view = (LockAppView) LayoutInflater.from(context).inflate(R.layout.lock_app_overlay, null);
        view.setOnUnlockSuccessListener(new LockAppView.UnlockListener() {
            @Override
            public void runAction(Runnable action) {
                // The overlay is removed before the action runs.
                hide();
                action.run();
            }

            @Override
            public void onUnlocked(String intruderPackageName) {
                hide();
                // Reports the package AppLockProcessor holds, not the package passed to this
                // method.
                LockScreen.this.callback.onAppUnlocked(AppLockProcessor.getInstance().screenLockedApp);
            }

            @Override
            public void onPackageSelected(String packageName) {
            }

            @Override
            public void onLockDisabled() {
                hide();
            }
        });
    }

    /**
     * Covers the app AppLockProcessor is locking now.
     */
    public void showLockScreen() {
        view.bindLockedApp(AppLockProcessor.getInstance().screenLockedApp);
        view.titleText.setText(AppLockProcessor.getInstance().lockedAppLabel);
        show();
        // Called even when addView failed and the window is not shown.
        callback.onAppLocked(AppLockProcessor.getInstance().screenLockedApp);
    }

    public void show() {
        if (showing) {
            return;
        }
        try {
            windowManager.addView(view, layoutParams);
            // Set only after addView succeeds, so a failed add leaves showing false and the next
            // show tries again.
            showing = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        // Cleared before removal, so a failing removeViewImmediate still leaves the screen marked
        // as hidden.
        showing = false;
        try {
            windowManager.removeViewImmediate(view);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen went off while covering: the panel starts afresh for the next showing.
     */
    public void onScreenOff() {
        // Only the view is reset; the window stays as it is.
        view.resetPresentation();
    }
}
