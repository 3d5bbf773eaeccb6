/*
 * Shows the danger card that AppLockCardProvider picks for issue type 2. Tapping its title, or
 * calling enableProtection, shows the scan notification, marks the card handled and registers a
 * listener with UnlockMonitor; when that listener reports success, it opens ScanResultActivity and
 * unregisters itself. The summary view gives up app lock, the more popup can hide the issue, and
 * onCardDetached unregisters any pending listener.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class AppLockUnauthorizedCard implements DangerCard {
    /**
     * At most one listener is registered at a time: registerUnlockListener replaces any earlier
     * one, and a successful unlock clears this field.
     */
    UnlockMonitor.Listener unlockListener;
    /**
     * Set by the title tap or by enableProtection, and returned by isProtectionEnabled.
     */
    boolean handled;

    @Override
    public final void onCardAttached() {
    }

    // Opens the scan results once the monitor reports success, then unregisters itself
    final void registerUnlockListener() {
        if (this.unlockListener != null) {
            UnlockMonitor.Holder.get().unregister(this.unlockListener);
        }
        this.unlockListener = new UnlockMonitor.Listener() {
            @Override
            public final void onUnlocked(boolean unlocked) {
                // A false report keeps the listener registered for a later attempt.
                if (unlocked) {
                    AppContext.getContext().startActivity(new Intent(AppContext.getContext(), ScanResultActivity.class).addFlags(872415232));
                    // Unregisters only after launching, so each registration opens the activity at
                    // most once.
                    UnlockMonitor.Holder.get().unregister(AppLockUnauthorizedCard.this.unlockListener);
                    AppLockUnauthorizedCard.this.unlockListener = null;
                }
            }
        };
        UnlockMonitor.Holder.get().register(this.unlockListener);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mt;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ToolbarBaseActivity toolbarBaseActivity) {
        return new AppLockSafeCardViewHolder(LayoutInflater.from(toolbarBaseActivity).inflate(R.layout.mt, null));
    }

    @Override
    public final void onCardDetached() {
        if (this.unlockListener != null) {
            UnlockMonitor.Holder.get().unregister(this.unlockListener);
        }
    }

    @Override
    public final boolean isAlwaysShown() {
        // Always false, unlike AppLockRecommendCard, which returns its handled flag.
        return false;
    }

    @Override
    public final int getCardType() {
        return 2;
    }

    @Override
    public final void bindViewHolder(final ToolbarBaseActivity toolbarBaseActivity, RecyclerView.ViewHolder viewHolder, final CardActions cardActions) {
        // Holders of any other type are ignored.
        if (viewHolder instanceof AppLockSafeCardViewHolder) {
            final AppLockSafeCardViewHolder appLockSafeCardViewHolder = (AppLockSafeCardViewHolder) viewHolder;
            // A title tap starts waiting for an unlock through registerUnlockListener after the
            // scan notification is shown.
            appLockSafeCardViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (cardActions != null) {
                        cardActions.onDetailsOpened();
                    }
                    SecurityIssueStore.showScanNotification(toolbarBaseActivity);
                    AppLockUnauthorizedCard.this.handled = true;
                    AppLockUnauthorizedCard.this.registerUnlockListener();
                    EventTracker.logEventWithParamArray("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Unauthorized"});
                }
            });
            // The summary view gives up: it turns app lock off, shows a toast and asks cardActions
            // to dismiss the card, without touching handled.
            appLockSafeCardViewHolder.summaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (cardActions != null) {
                        cardActions.onDetailsOpened();
                    }
                    AppLockPrefs.disableAppLock();
                    ToastUtils.show(toolbarBaseActivity.getString(R.string.app_lock_given_up));
                    if (cardActions != null) {
                        cardActions.onDismiss();
                    }
                    EventTracker.logEvent2("Security_PageIssuesDetail_CardAppLockFailed_BtnGiveUp_Clicked");
                }
            });
            // The action view opens the more popup; its second action stores the never-show flag
            // under the key AppLockCardProvider checks.
            appLockSafeCardViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    new CardMorePopup(toolbarBaseActivity).showPopup(appLockSafeCardViewHolder.actionView, new Runnable() {
                        @Override
                        public final void run() {
                            if (cardActions != null) {
                                cardActions.onBeforeClick();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public final void run() {
                            if (cardActions != null) {
                                cardActions.onLearnMore();
                            }
                            SecurityIssueStore.setNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
                        }
                    });
                }
            });
        }
    }

    /**
     * Does what a title tap does, but without cardActions or the event log; cardResultCallback is
     * not called, so the outcome is read later through isProtectionEnabled.
     */
    @Override
    public final void enableProtection(ToolbarBaseActivity toolbarBaseActivity, CardResultCallback cardResultCallback) {
        SecurityIssueStore.showScanNotification(toolbarBaseActivity);
        this.handled = true;
        registerUnlockListener();
    }

    @Override
    public final boolean isProtectionEnabled(ToolbarBaseActivity toolbarBaseActivity) {
        return this.handled;
    }

    @Override
    public final String getName() {
        return "AppLockerUnauthorized";
    }
}
