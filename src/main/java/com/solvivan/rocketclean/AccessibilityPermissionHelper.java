package com.solvivan.rocketclean;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Usage access step of PermissionAlertActivity. requestPermission opens the usage access settings;
 * the caller then posts MSG_CHECK_PERMISSION (10086) with its follow-up Runnable as obj, and
 * MSG_STOP_CHECK (10087) to end the polling. The check repeats every 2 s until access is granted,
 * then runs the follow-up once.
 */
public final class AccessibilityPermissionHelper {
    static final int MSG_CHECK_PERMISSION = 10086;
    static final int MSG_STOP_CHECK = 10087;
    private static final long CHECK_INTERVAL_MILLIS = 2000L;

    private static final AccessibilityPermissionHelper INSTANCE = new AccessibilityPermissionHelper();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_PERMISSION:
                    if (PermissionChecker.hasUsageAccess()) {
                        if (msg.obj instanceof Runnable) {
                            ((Runnable) msg.obj).run();
                        }
                    } else {
                        Message next = Message.obtain();
                        next.what = MSG_CHECK_PERMISSION;
                        next.obj = msg.obj;
                        sendMessageDelayed(next, CHECK_INTERVAL_MILLIS);
                    }
                    break;
                case MSG_STOP_CHECK:
                    removeMessages(MSG_CHECK_PERMISSION);
                    break;
                default:
                    break;
            }
        }
    };

    private AccessibilityPermissionHelper() {
    }

    public static AccessibilityPermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the user to the usage access settings.
     */
    public static void requestPermission(Activity activity) {
        AppLockUsageHelper.openUsageAccessSettings(activity);
    }
}
