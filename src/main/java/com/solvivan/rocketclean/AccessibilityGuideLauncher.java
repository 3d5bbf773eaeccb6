/*
 * Sends the user to the system accessibility settings screen, then checks every two seconds on the
 * main thread whether AccessibilityStateChecker reports the service enabled.
 * showAccessibilityGuide records the source tag and opens settings. It then queues the first
 * check, carrying the granted callback, schedules a stop message one minute later, and shows the
 * bottom guide overlay. When a check passes, the handler records the grant, logs the source if
 * there is one, clears it, dismisses the overlay and any guide dialog, and runs the callback. The
 * singleton's pendingSource and handler are state shared across calls.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

public class AccessibilityGuideLauncher {
    /**
     * Dismissed and set to null once a check passes; an IllegalArgumentException from dismiss is
     * logged and leaves the field set.
     */
    private Dialog guideDialog;
    private volatile static AccessibilityGuideLauncher instance;

    /**
     * Source tag of the latest request; it is logged with the enable event only when non-empty,
     * then reset to empty so a later grant is not logged again under it.
     */
    private String pendingSource = "";

    /**
     * Bound to the main looper, so the callback, the overlay dismissal and the dialog dismissal
     * all run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_CHECK_PERMISSION:
                    // The callback travels in msg.obj and is copied onto each re-posted message,
                    // so every check in the chain keeps it.
                    final Runnable callback = (Runnable) msg.obj;
                    if (AccessibilityStateChecker.isEnabled()) {
                        // permission granted
                        PreferenceStore2 prefs = PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_permission");
                        prefs.putBoolean("PREF_KEY_HAS_EVER_GRANTED_PERMISSION", true);

                        if (pendingSource != null && pendingSource.length() > 0) {
                            EventTracker.logEventWithParamArray("Accessibility_Enabled",
                                    new String[]{"From", pendingSource}
                            );
                        }

                        pendingSource = "";
                        GuideOverlayManager.getInstance().dismiss();
                        callback.run();
                        if (null != guideDialog) {
                            try {
                                guideDialog.dismiss();
                                guideDialog = null;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Posting a fresh message 2000 ms later keeps the polling going; it ends
                        // only when a check passes or REMOVE_DELAY_CHECK clears the queued check.
                        Message delayMsg = Message.obtain();
                        delayMsg.what = DELAY_CHECK_PERMISSION;
                        delayMsg.obj = callback;
                        sendMessageDelayed(delayMsg, 2000);
                    }
                    break;
                case REMOVE_DELAY_CHECK:
                    // Sent 60 s after the guide opens; dropping the pending check ends polling, so
                    // a grant made later never runs the callback.
                    this.removeMessages(DELAY_CHECK_PERMISSION);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for the two handler cases; only compared within this class.
     */
    private static final int DELAY_CHECK_PERMISSION = 300;
    private static final int REMOVE_DELAY_CHECK = 301;

    private AccessibilityGuideLauncher() {
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static AccessibilityGuideLauncher getInstance() {
        if (null == instance) {
            synchronized (AccessibilityGuideLauncher.class) {
                if (null == instance) {
                    instance = new AccessibilityGuideLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * grantedCallback must be non-null, because the handler calls run on it without a check once
     * permission is found enabled.
     */
    public final void showAccessibilityGuide(final Context context, Runnable grantedCallback, String description, String source) {
        pendingSource = source;

        // 跳转 Settings 前加入白名单
        AppLockPrefs.unlock("com.android.settings");

        AppInitializer.initialize();

        try {
            // A plain Activity can start settings in its own task, while any other Context needs
            // FLAG_ACTIVITY_NEW_TASK for startActivity to work. CLEAR_TOP with SINGLE_TOP reuses
            // an open settings screen instead of stacking another one.
            if (context instanceof ToolbarBaseActivity) {
                ((ToolbarBaseActivity) context).startActivityKeepOrigin(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), false);
            } else if (context instanceof Activity) {
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                );
            } else {
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                );
            }
        } catch (SecurityException | ActivityNotFoundException e) {
            // A failed launch is only logged; polling and the overlay below still go ahead.
            e.printStackTrace();
        }

        // Removing both message kinds first means a repeat call restarts the 2 s check and the 60
        // s cutoff. Older checks holding an earlier callback do not keep running beside the new
        // one.
        handler.removeMessages(DELAY_CHECK_PERMISSION);
        handler.removeMessages(REMOVE_DELAY_CHECK);

        Message message = Message.obtain();
        message.what = DELAY_CHECK_PERMISSION;
        message.obj = grantedCallback;
        handler.sendMessageDelayed(message, 2000);

        // 60 * 1000 = 60000 ms, the longest window in which a grant still triggers the callback.
        handler.sendEmptyMessageDelayed(REMOVE_DELAY_CHECK, 60 * 1000);

        // Type 1003 never takes the remote-config branch of showGuideOverlay, so the guide is
        // always the window overlay or its toast fallback.
        GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), description, 1003);
    }
}
