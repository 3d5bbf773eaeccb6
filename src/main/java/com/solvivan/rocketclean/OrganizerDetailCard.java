/*
 * Card summing up what the organizer has blocked: a count sentence plus a row of app icons for the
 * blocked packages. It is valid only while the feature is enabled and the blocked count is above
 * zero. Tapping the card or its button opens the organizer detail screen with the origin
 * "OrganizerDetail". It reuses the OrganizerCard view holder.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Locale;

public final class OrganizerDetailCard implements AdPlacement {
    /**
     * Limits the viewed event to the first bind of this instance.
     */
    private boolean shown;
    private CharSequence title = AppContext.getContext().getString(R.string.d1);
    private CharSequence subtitle = AppContext.getContext().getString(R.string.zk);

    @Override
    public final boolean isValid() {
        return NotificationUtils.isFeatureEnabled() && NotificationOrganizerProvider.getBlockedCount() > 0;
    }

    @Override
    public final void release() {
    }

    @Override
    public final CardHolder createViewHolder(Context context) {
        return new OrganizerCardViewHolder(OrganizerCardViewHolder.inflateView(context));
    }

    @Override
    public final String getName() {
        return "OrganizerDetail";
    }

    @Override
    public final void bind(final Context context, CardListAdapter adapter, CardHolder viewHolder) {
        if (viewHolder instanceof OrganizerCardViewHolder) {
            OrganizerCardViewHolder holder = (OrganizerCardViewHolder) viewHolder;
            holder.iconView.setImageResource(R.drawable.qb);
            // Read fresh on each bind. It is used as the quantity that picks the plural form and,
            // formatted with Locale.ENGLISH, as the text argument.
            int count = NotificationOrganizerProvider.getBlockedCount();
            String countStr = String.format(Locale.ENGLISH, "%d", count);
            String message = AppContext.getContext().getResources().getQuantityString(R.plurals.m, count, countStr);
            holder.titleView.setText(this.title);
            holder.descriptionView.setText(message);
            holder.actionView.setText(this.subtitle);
            holder.appIconsContainer.setVisibility(View.VISIBLE);
            List<String> packages = NotificationOrganizerProvider.getBlockedPackages();
            int displayCount;
            int c0;
            // Example with 4 icon slots: 3 packages fill slots 0 to 2 and hide slot 3. With 6
            // packages, slots 0 to 2 get app icons and slot 3 gets the "more" icon.
            if (packages.size() <= holder.appIconViews.size()) {
                displayCount = packages.size();
                for (c0 = packages.size(); c0 < holder.appIconViews.size(); c0++) {
                    // Unused slots are INVISIBLE rather than GONE, so they still take up their
                    // space in the row.
                    holder.appIconViews.get(c0).setVisibility(View.INVISIBLE);
                }
            } else {
                // Last slot shows a "more" icon instead of an app icon
                displayCount = holder.appIconViews.size() - 1;
                holder.appIconViews.get(holder.appIconViews.size() - 1).setImageResource(R.drawable.oy);
                holder.appIconViews.get(holder.appIconViews.size() - 1).setVisibility(View.VISIBLE);
            }

            for (c0 = 0; c0 < displayCount; c0++) {
                // Each icon is loaded by package name. Visibility is set again because a recycled
                // holder may have hidden this slot.
                ImageLoader.with(context).load(packages.get(c0)).into(holder.appIconViews.get(c0));
                holder.appIconViews.get(c0).setVisibility(View.VISIBLE);
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (context instanceof ToolbarBaseActivity) {
                        final ToolbarBaseActivity activity = (ToolbarBaseActivity) context;
                        Intent intent = activity.getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // Started from the bound context. FLAG_ACTIVITY_NEW_TASK lets this work even
                    // when that context is not an activity.
                    Intent intent = new Intent(context, NotificationOrganizerDetailActivity.class);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "OrganizerDetail");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    EventTracker.logEventWithParamArray("DoneCards_Clicked", new String[]{"CardName", "OrganizerDetail"});
                }
            };
            holder.cardView.setOnClickListener(listener);
            holder.actionView.setOnClickListener(listener);
            holder.setAccentColor(-10503175);
            if (!shown) {
                shown = true;
                EventTracker.logEventWithParamArray("DonePage_Card_Viewed", new String[]{"CardName", "OrganizerDetail"});
            }
        }
    }

    @Override
    public final int getViewType() {
        // Shares OrganizerCard's layout id, so both cards report one view type.
        return OrganizerCardViewHolder.getLayoutId();
    }
}
