/*
 * Builds and fills the "AppLock" safe card. createViewHolder inflates the card layout into a
 * SafeCardViewHolder, and bindViewHolder fills that holder with the icon, a visible badge, the
 * title and a count of locked apps. Tapping the card only logs a click event.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class AppLockCardBinder implements SafeCardFactory {
    @Override
    public final RecyclerView.ViewHolder createViewHolder(ToolbarBaseActivity toolbarBaseActivity) {
        return new SafeCardViewHolder(LayoutInflater.from(toolbarBaseActivity).inflate(R.layout.mv, null));
    }

    @Override
    public final String getName() {
        return "AppLock";
    }

    @Override
    public final void bindViewHolder(final ToolbarBaseActivity toolbarBaseActivity, RecyclerView.ViewHolder viewHolder) {
        // The count is read again on each bind, so a rebind shows the current number;
        // getQuantityString picks the plural form from it, such as 1 versus 3 locked apps.
        int lockedAppCount = AppLockPrefs.getLockedAppCount();
        SafeCardViewHolder safeCardViewHolder = (SafeCardViewHolder) viewHolder;
        safeCardViewHolder.iconImage.setImageResource(R.drawable.a04);
        safeCardViewHolder.badgeImage.setVisibility(0);
        safeCardViewHolder.titleText.setText(R.string.a1_);
        safeCardViewHolder.descriptionText.setText(toolbarBaseActivity.getResources().getQuantityString(R.plurals.u, lockedAppCount, new Object[]{Integer.valueOf(lockedAppCount)}));
        safeCardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParamArray("Security_PageIssuesDetail_SafeCards_Clicked", new String[]{"Content", "App Locker"});
            }
        });
    }
}
