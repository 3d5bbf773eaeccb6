/*
 * Shows a card asking the user to grant notification access for the organizer. bind fills the card
 * text and puts one click listener on both the button and the card. If access is already granted,
 * a tap finishes activation at once. Otherwise it shows a guide overlay, unlocks the settings app
 * and starts pollTask on the main-thread handler, which checks access again every 2 seconds. On
 * success the poll dismisses the overlay, locks settings again and logs activation. release sets
 * cancelled so polling stops at the next failed check.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class OrganizerCard implements AdPlacement {
    /**
     * Set on the first bind, so the viewed events are logged once per card instance and not on
     * every rebind.
     */
    private boolean activated;
    /**
     * Counts pollTask runs since the last tap that started polling. It is reset to 0 on that tap
     * and compared against 60 to limit polling.
     */
    int retryCount;
    /**
     * Set only by release and read only when a poll fails, so a poll already queued still runs
     * once after release.
     */
    boolean cancelled;
    /**
     * Bound to the main looper, so each poll runs on the UI thread, where it starts an activity
     * and dismisses the overlay.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    // Polls every 2 seconds, up to 60 times, until notification access is granted
    Runnable pollTask = new Runnable() {
        // Read once when the card is built, not at poll time. The tap sets the flag to true before
        // polling starts, so a read inside run would always see true and the detail screen would
        // never open.
        private boolean wasAuthorized = AuthorizationFlag.isAuthorized();

        @Override
        public final void run() {
            OrganizerCard.this.retryCount++;
            if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                // On success the guide overlay is dismissed and the settings app, unlocked by the
                // tap, is locked again before the events are logged.
                GuideOverlayManager.getInstance().dismiss();
                AppLockPrefs.relock("com.android.settings");
                OrganizerUsageTracker.onAuthorizationGranted();
                if (!wasAuthorized) {
                    // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                    // required. SINGLE_TOP and CLEAR_TOP reuse an existing detail screen instead
                    // of stacking a new one.
                    Intent intent = new Intent(AppContext.getContext(), NotificationOrganizerDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                    AppContext.getContext().startActivity(intent);
                }
                EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "CardList"});
                EventTracker.logFirebaseEvent("organizerall_activation");
                EventTracker2.logTopicEvent("topic-1516853201356-112", "or_activationcard_activatedsuccessfully");
                EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
                EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
            } else {
                // On the 60th failed check, about 120 s after the tap, or once the card is
                // released, polling ends and the settings app is locked again.
                if (!cancelled && retryCount < 60) {
                    handler.postDelayed(this, 2000);
                } else {
                    // Reached when polling gives up, so the unlock done by the tap does not
                    // outlast polling.
                    AppLockPrefs.relock("com.android.settings");
                }
            }
        }
    };

    /**
     * The three texts are resolved once, when the card instance is created, and reused on every
     * bind.
     */
    private CharSequence title = AppContext.getContext().getString(R.string.xr);
    private CharSequence message = AppContext.getContext().getString(R.string.xq);
    private CharSequence buttonText = AppContext.getContext().getString(R.string.ry);

    @Override
    public final boolean isValid() {
        // True only on API 18 or higher, and only while access is missing or the flag is false.
        // For example, with access granted but the flag false the card stays valid until a tap
        // sets the flag.
        return Build.VERSION.SDK_INT >= 18 && (!NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext()) || !AuthorizationFlag.isAuthorized());
    }

    @Override
    public final void release() {
        // Stops later reposts only. A callback already queued on handler is not removed.
        cancelled = true;
    }

    @Override
    public final CardHolder createViewHolder(Context context) {
        return new OrganizerCardViewHolder(OrganizerCardViewHolder.inflateView(context));
    }

    @Override
    public final String getName() {
        return "Organizer";
    }

    @Override
    public final void bind(final Context context, final CardListAdapter adapter, CardHolder viewHolder) {
        // Any other holder type is ignored and nothing is bound.
        if (viewHolder instanceof OrganizerCardViewHolder) {
            final OrganizerCardViewHolder holder = (OrganizerCardViewHolder) viewHolder;
            holder.titleView.setText(title);
            holder.descriptionView.setText(message);
            holder.actionView.setText(buttonText);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // Marks the hosting activity's own intent with the origin, so code that reads
                    // that intent later sees the card list as the source.
                    if (context instanceof ToolbarBaseActivity) {
                        final ToolbarBaseActivity activity = (ToolbarBaseActivity) context;
                        Intent intent = activity.getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    EventTracker.logEventWithParamArray("DoneCards_Clicked", new String[]{"CardName", "Organizer"});
                    // The old value is read before the flag is set to true, so the branch below
                    // can tell a first authorization from a repeat.
                    boolean wasAuthorized = AuthorizationFlag.isAuthorized();
                    AuthorizationFlag.setAuthorized(true);
                    // Access is already granted. A user who had authorized before gets the card
                    // removed, and a first-time user is sent to the detail screen. Both log
                    // activation.
                    if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                        if (wasAuthorized) {
                            adapter.removeCard(OrganizerCard.this);
                        } else {
                            Intent intent = new Intent(AppContext.getContext(), NotificationOrganizerDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                            AppContext.getContext().startActivity(intent);
                        }

                        EventTracker.logFirebaseEvent("organizerall_activation");
                        EventTracker2.logTopicEvent("topic-1516853201356-112", "or_activationcard_activatedsuccessfully");
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                        EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "CardList"});
                    } else {
                        // Resets the count and clears every queued poll before posting a new one,
                        // so repeated taps never run parallel poll chains.
                        retryCount = 0;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(pollTask, 2000);
                        // Unlocks the settings app so the user can reach the access screen.
                        // pollTask locks it again on success or when it gives up.
                        AppLockPrefs.unlock("com.android.settings");
                        OrganizerUsageTracker.onAuthorizationRequested();
                        EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed", new String[]{"Entrance", "CardList"});
                        String overlayText = AppContext.getContext().getString(R.string.g3, AppContext.getContext().getString(R.string.cg));
                        // The remote config value picks the overlay text. Any value other than
                        // "new", including the default "old", keeps the first string.
                        String variant = AutopilotConfig.getString("topic-1523088442483-145", "authorized_copywriting_test", "old");
                        if ("new".equals(variant)) {
                            overlayText = AppContext.getContext().getString(R.string.ac4, AppContext.getContext().getString(R.string.cg));
                        }

                        GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), overlayText, 0x3ea);
                    }

                    // Logged on every tap, in both branches.
                    EventTracker2.logTopicEvent("topic-1516853201356-112", "or_activationcard_clicked");
                }
            };

            // The same listener is on the button and the whole card, so both taps behave the same.
            holder.actionView.setOnClickListener(listener);
            holder.cardView.setOnClickListener(listener);
            if (!activated) {
                activated = true;
                EventTracker.logEventWithParamArray("DonePage_Card_Viewed", new String[]{"CardName", "Organizer"});
                EventTracker2.logTopicEvent("topic-1516853201356-112", "or_activationcard_viewed");
            }
        }
    }

    @Override
    public final int getViewType() {
        // Returns the same layout id as OrganizerDetailCard, so both card types report one view
        // type.
        return OrganizerCardViewHolder.getLayoutId();
    }
}
