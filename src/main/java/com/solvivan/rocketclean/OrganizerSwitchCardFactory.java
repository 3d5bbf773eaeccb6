package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card for the notification organizer switch. Clicking turns the stored flag off, or turns it on,
 * or sends the user to grant notification access and polls until access is granted.
 */
public final class OrganizerSwitchCardFactory implements CardProvider {
    Handler handler;

    @Override
    public final int getViewType() {
        return OrganizerViewHolder.getLayoutId();
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        View view = OrganizerViewHolder.inflate(context);
        return new OrganizerViewHolder(view);
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        if (holder instanceof OrganizerViewHolder) {
            // Created lazily on the main looper so polling callbacks touch the views on the UI
            // thread. release() clears it, and the next bind creates a new one.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            final OrganizerViewHolder viewHolder = (OrganizerViewHolder) holder;
            viewHolder.title.setText(context.getResources().getString(R.string.d1));
            viewHolder.subtitle.setText(context.getResources().getString(R.string.p4));
            // Shows the stored flag on every bind, not the live system access state.
            viewHolder.toggle.setChecked(AuthorizationFlag.isAuthorized());

            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning off clears only the app flag. System notification access is left as
                    // it is.
                    if (viewHolder.toggle.isChecked()) {
                        viewHolder.toggle.setChecked(false);
                        AuthorizationFlag.setAuthorized(false);
                    } else {
                        // 在settting里启用时直接启用通知整理的开关逻辑
                        boolean wasAuthorized = AuthorizationFlag.isAuthorized();
                        // Access is already granted, so enable at once with no guide overlay.
                        if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                            viewHolder.toggle.setChecked(true);
                            AuthorizationFlag.setAuthorized(true);
                            // wasAuthorized is read before setAuthorized(true), so the detail
                            // screen opens only the first time the organizer is ever authorized.
                            if (!wasAuthorized) {
                                Intent intent = new Intent(AppContext.getContext(), NotificationOrganizerDetailActivity.class);
                                // NEW_TASK is required because the start goes through the
                                // application context, not an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra(
                                        "EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                                AppContext.getContext().startActivity(intent);
                            }
                            EventTracker.logFirebaseEvent("organizerall_activation");
                            EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                            EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "Setting"});
                        } else {
                            // Drops earlier pending polls so repeated taps leave a single polling
                            // loop.
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(new Runnable() {
                                    // Captured when the poll is scheduled, before the user can
                                    // grant access, so the first-time check reflects the state at
                                    // tap time.
                                    private boolean wasAuthorized = AuthorizationFlag.isAuthorized();
                                    private int attempts = 0;

                                    @Override
                                    public void run() {
                                        attempts++;
                                        // Polls every 2000 ms, up to 60 attempts, so about two
                                        // minutes at most.
                                        if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                                            GuideOverlayManager.getInstance().dismiss();
                                            AppLockPrefs.relock("com.android.settings");
                                            OrganizerUsageTracker.onAuthorizationGranted();

                                            viewHolder.toggle.setChecked(true);
                                            AuthorizationFlag.setAuthorized(true);
                                            if (!wasAuthorized) {
                                                Intent intent = new Intent(AppContext.getContext(), NotificationOrganizerDetailActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.putExtra(
                                                        "EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                                                AppContext.getContext().startActivity(intent);
                                            }
                                            EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "Setting"});
                                            EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
                                            EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                                        } else {
                                            // When handler was cleared by release(), attempts
                                            // reach 60, or the activity is finishing, polling stops
                                            // and the settings package is excluded again.
                                            if (attempts < 60 && null != handler && !((ToolbarBaseActivity) context).isFinishing()) {
                                                // 继续尝试
                                                handler.postDelayed(this, 2000);
                                            } else {
                                                AppLockPrefs.relock("com.android.settings");
                                            }
                                        }
                                    }
                                }, 2000);
                            }
                            // Runs right away, before the first poll. The exclude calls in the
                            // poll undo it on success or timeout.
                            AppLockPrefs.unlock("com.android.settings");
                            OrganizerUsageTracker.onAuthorizationRequested();
                            EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed", new String[]{"Entrance", "Setting"});

                            String content = AppContext.getContext().getString(R.string.g3, AppContext.getContext()
                                    .getString(R.string.cg));

                            // Only the value "new" switches the overlay text. Any other value,
                            // including the default "old", keeps the g3 text.
                            final String group = AutopilotConfig.getString("topic-1523088442483-145",
                                    "authorized_copywriting_test", "old");
                            if ("new".equals(group)) {
                                content = AppContext.getContext().getString(R.string.ac4, AppContext.getContext()
                                        .getString(R.string.cg));
                            }

                            GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), content,
                                    1002);
                        }
                    }
                }
            });

        }
    }

    /**
     * Notification listener access needs API 18 or later.
     */
    @Override
    public final boolean isVisible() {
        return Build.VERSION.SDK_INT >= 18;
    }

    @Override
    public final void onRecycle() {
        // Stops rescheduling, but an already posted poll still runs once. If access is still off,
        // it takes the exclude branch.
        handler = null;
    }
}
