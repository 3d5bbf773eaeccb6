/*
 * Shows a bottom-of-screen guide telling the user which switch to turn on. It appears as a system
 * overlay window or, when drawing overlays is not allowed, as a long toast built from the same
 * view. The singleton holds the one attached GuideOverlayView, a Handler bound to the thread that
 * built it, and, for tip type 1001, an app-ops listener that closes the guide once usage-stats
 * access becomes allowed. dismiss is the shared teardown, reached from taps, a five-second timer,
 * that listener and the view's own key and Home handling. showGuideOverlay and showToastHint call
 * it before showing anything new.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class GuideOverlayManager {
    private volatile static GuideOverlayManager instance;
    private GuideOverlayView guideView;
    /**
     * Non-null only while a usage-stats watch is active; its callback compares against this field
     * to tell whether it is still current.
     */
    private AppOpsManager.OnOpChangedListener usageOpWatcher;

    /**
     * Unregisters the listener from AppOpsManager before clearing the field, so the system stops
     * calling a listener the manager no longer tracks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopUsageOpWatcher() {
        if (null != usageOpWatcher) {
            ((AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(usageOpWatcher);
            usageOpWatcher = null;
        }
    }

    /**
     * Fetched from the application context so adding and removing the overlay does not depend on
     * any Activity being alive.
     */
    private WindowManager windowManager;

    private GuideOverlayManager() {
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static GuideOverlayManager getInstance() {
        if (null == instance) {
            synchronized (GuideOverlayManager.class) {
                if(null == instance) {
                    instance = new GuideOverlayManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only stops the usage-access watcher when no overlay is held. guideView is cleared only
     * after window removal succeeds, because any exception before that is caught.
     */
    public final void dismiss() {
        // The watcher is stopped on every call, even when no guide view is attached.
        stopUsageOpWatcher();
        if (null != guideView) {
            try {
                if (null != guideView.leftMoveAnimator) {
                    guideView.leftMoveAnimator.cancel();
                }
                if (null != guideView.rightMoveAnimator) {
                    guideView.rightMoveAnimator.cancel();
                }
                if (null != guideView.pulseAnimator) {
                    guideView.pulseAnimator.cancel();
                }
                // The receiver was registered on the application context in GuideOverlayView's
                // constructor, so it is unregistered on the same context. If this throws, the
                // window removal below is skipped as well.
                AppContext.getContext().unregisterReceiver(guideView.closeDialogReceiver);
                // Drops every queued runnable on this handler, including the five-second
                // auto-dismiss and a pending PermissionHintActivity launch.
                handler.removeCallbacksAndMessages(null);
                windowManager.removeViewImmediate(guideView);
                guideView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created when the singleton is built, so posted runnables run on that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * Dismisses any overlay first. Types 1004, 1005, and 1006 or 1007 each choose the string
     * passed into ad1; any other type returns after the dismiss and shows nothing.
     */
    public final void showToastHint(Context context, int type) {
        dismiss();
        try {
            View toastHintView = LayoutInflater.from(context).inflate(R.layout.os, null);
            switch (type) {
                case 1004:
                    ((TextView)toastHintView.findViewById(R.id.b61)).setText(context.getString(R.string.ad1, context.getString(R.string.ad6)));
                    break;
                case 1005:
                    ((TextView)toastHintView.findViewById(R.id.b61)).setText(context.getString(R.string.ad1, context.getString(R.string.ad4)));
                    break;
                case 1006:
                case 1007:
                    ((TextView)toastHintView.findViewById(R.id.b61)).setText(context.getString(R.string.ad1, context.getString(R.string.ad5)));
                    break;
                default:
                    return;
            }
            Toast toast = new Toast(AppContext.getContext());
            toast.setView(toastHintView);
            toast.setDuration(Toast.LENGTH_LONG);
            // FILL_HORIZONTAL with BOTTOM stretches the toast across the screen's lower edge,
            // matching the overlay's MATCH_PARENT width.
            toast.setGravity(Gravity.LEFT | Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1003 always uses the window path. Other types open PermissionHintActivity instead when
     * the remote config value is "new", with "old" as the default when the value is absent.
     */
    @SuppressLint({"NewApi", "RtlHardcoded"})
    public final void showGuideOverlay(final Context context, final String description, final int tipType) {
        // 权限提示页面 AB 测试
        if (1003 != tipType &&
                "new".equals(RemoteConfig.getString("topic-1523088442483-145", "authorized_ui_test", "old"))) {
            // This branch does not dismiss an existing overlay; it only launches the activity 400
            // ms later, and a dismiss in between cancels the launch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent startIntent = new Intent(AppContext.getContext(), PermissionHintActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startIntent.putExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", tipType);
                    startIntent.putExtra("EXTRA_PERMISSION_HINT_DESCRIPTION", description);
                    AppContext.getContext().startActivity(startIntent);
                }
            }, 400);
        } else {
            // Clearing the previous guide first keeps at most one view attached and one
            // auto-dismiss timer queued.
            dismiss();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // 非模态的窗口
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.BOTTOM;
            // FLAG_NOT_TOUCH_MODAL passes touches outside this bottom strip to the windows
            // beneath, so the settings screen stays usable.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
            // TYPE_TOAST is used on older releases.
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
            try {
                guideView = new GuideOverlayView(context, tipType);
                guideView.setDescription(description);
                // Any tap on the guide closes it.
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Only attaches the window when overlay drawing is allowed; otherwise the else
                // branch shows the view as a toast.
                if (AccessibilityStateChecker.isOverlayAllowed()) {
                    windowManager.addView(guideView, layoutParams);
                    if (1002 == tipType) {
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_guide_viewed");
                    } else if (1001 == tipType) {
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "usage_access_guide_viewed");
                    }

                    // 2000 + 3000 = 5000 ms, after which the overlay closes itself.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 2000 + 3000);
                    if (tipType == 1001) {
                        // The watch is set up only when SystemStateChecker.hasUsageStatsAccess()
                        // is true and the usage-stats op is not already MODE_ALLOWED.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SystemStateChecker.hasUsageStatsAccess() ) {
                            final AppOpsManager appOpsManager = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
                            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), AppContext.getContext().getPackageName());
                            if (mode != AppOpsManager.MODE_ALLOWED) {
                                usageOpWatcher = new AppOpsManager.OnOpChangedListener() {
                                    @TargetApi(23)
                                    @Override
                                    public void onOpChanged(final String op, final String packageName) {
                                        // The callback only names the op that changed, so the mode
                                        // is read again to see whether access is now allowed.
                                        int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), AppContext.getContext().getPackageName());
                                        if (mode == AppOpsManager.MODE_ALLOWED) {
                                            // Keeps a reference to this listener so the posted
                                            // runnable can tell whether it is still the current
                                            // watcher.
                                            final AppOpsManager.OnOpChangedListener watcher = this;
                                            appOpsManager.stopWatchingMode(this);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // If a later dismiss or a new guide replaced or
                                                    // cleared usageOpWatcher, this stale callback does
                                                    // nothing.
                                                    if (usageOpWatcher == watcher) {
                                                        dismiss();
                                                    }
                                                }
                                            });

                                        }
                                    }
                                };
                                appOpsManager.startWatchingMode("android:get_usage_stats", AppContext.getContext().getPackageName(), usageOpWatcher);
                            }
                        }
                    }

                } else {
                    // In the toast fallback, view ahn is hidden and the same guide view becomes
                    // the toast content for the long duration.
                    guideView.findViewById(R.id.ahn).setVisibility(View.GONE);
                    Toast toast = new Toast(AppContext.getContext());
                    toast.setView(guideView);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.LEFT | Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                // Errors while building or attaching the view are only logged; nothing is retried.
                e.printStackTrace();
            }
        }
    }

}
