/*
 * Handles the alert's continue button by asking for the first missing permission. When usage
 * access is missing, it is requested through AccessibilityPermissionHelper, with the usage
 * runnable queued on the helper's handler. Otherwise, when accessibility is off, the accessibility
 * guide is shown with the accessibility runnable. Both click events are logged after whichever
 * branch ran.
 */
package com.solvivan.rocketclean;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

final class PermissionAlertContinueListener implements View.OnClickListener {
    final Runnable usageRunnable;
    final String fromActivity;
    final Runnable accessibilityRunnable;
    final Runnable successRunnable;
    final PermissionAlertActivity activity;
    final String sceneType;

    PermissionAlertContinueListener(PermissionAlertActivity activity, Runnable usageRunnable, String fromActivity, Runnable accessibilityRunnable, Runnable successRunnable, String sceneType) {
        this.activity = activity;
        this.usageRunnable = usageRunnable;
        this.fromActivity = fromActivity;
        this.accessibilityRunnable = accessibilityRunnable;
        this.successRunnable = successRunnable;
        this.sceneType = sceneType;
    }

    @Override
    public final void onClick(View view) {
        if (!PermissionChecker.hasUsageAccess()) {
            AccessibilityPermissionHelper permissionHelper = AccessibilityPermissionHelper.getInstance();
            AccessibilityPermissionHelper.requestPermission(activity);
            // Pending 10086 and 10087 messages from earlier clicks are removed first, so repeated
            // clicks leave only one pair scheduled.
            permissionHelper.handler.removeMessages(10086);
            permissionHelper.handler.removeMessages(10087);
            // Hand the follow-up action to the helper's handler after two seconds.
            Message message = Message.obtain();
            message.what = 10086;
            message.obj = usageRunnable;
            permissionHelper.handler.sendMessageDelayed(message, 2000L);
            permissionHelper.handler.sendEmptyMessageDelayed(10087, 60000L);
        } else if (!AccessibilityStateChecker.isEnabled()) {
            // The guide title uses the same source-based choice of string as the alert's own
            // title.
            if (fromActivity.equals("AppManagerCache")) {
                AccessibilityGuideLauncher.getInstance().showAccessibilityGuide(activity, accessibilityRunnable,
                                                                             activity.getString(R.string.iq, activity.getString(R.string.cg)), "");
            } else {
                AccessibilityGuideLauncher.getInstance().showAccessibilityGuide(activity, accessibilityRunnable,
                                                                             activity.getString(R.string.adb, activity.getString(R.string.cg)), "");
            }
        } else if (!AccessibilityStateChecker.isEnabled()) {
            PermissionGuideManager.getInstance().showAccessibilityGuide(activity, successRunnable);
        }
        EventTracker.logEvent("PermissionAlert_Continue_Clicked");
        if (!TextUtils.isEmpty(this.sceneType)) {
            EventTracker.logEventWithParamArray("AppCache_PermissionAlert_Clicked", new String[]{"SceneType", this.sceneType});
        }
    }
}
