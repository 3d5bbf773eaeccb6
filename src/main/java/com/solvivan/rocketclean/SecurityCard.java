/*
 * Provides a done-page card that promotes a security scan. Its description is chosen once, in the
 * constructor, from how many days have passed since the last scan. The card is valid only while
 * the security issue level is nonzero. bind fills a CardViewHolder, sends clicks to the virus
 * scan, and logs a viewed event the first time each instance is bound.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class SecurityCard implements AdPlacement {

    private CharSequence title;
    private CharSequence description;
    private CharSequence actionText;

    /**
     * This flag is kept per instance, so rebinding the same card logs its view only once.
     */
    private boolean viewed;

    /**
     * The texts are fixed here, so a scan completed later does not update a card that already
     * exists.
     */
    public SecurityCard() {
        String desc;
        // A last scan time of zero is treated as never scanned.
        if (IgnoreListManager.getLastScanTime(AppContext.getContext()) == 0) {
            desc = AppContext.getContext().getString(R.string.z9);
        } else {
            int days = DateUtils.getDaysSince(IgnoreListManager.getLastScanTime(AppContext.getContext()));
            // Zero or negative day counts share one string. Otherwise, 1 day uses z6 and 5 days
            // uses z7 formatted with 5.
            if (days <= 0) {
                desc = AppContext.getContext().getString(R.string.z8);
            } else if (days == 1) {
                desc = AppContext.getContext().getString(R.string.z6, days);
            } else {
                desc = AppContext.getContext().getString(R.string.z7, days);
            }
        }

        this.title = AppContext.getContext().getString(R.string.z_);
        this.description = desc;
        this.actionText = AppContext.getContext().getString(R.string.z5);
    }

    @Override
    public boolean isValid() {
        return SecurityIssueStore.getSecurityIssueLevel() != 0;
    }

    @Override
    public void release() {

    }

    @Override
    public CardHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public void bind(final Context context, CardListAdapter adapter, CardHolder holder) {
        // Holders of any other type are left untouched.
        if (!(holder instanceof CardViewHolder)) {
            return;
        }

        CardViewHolder viewHolder = (CardViewHolder) holder;
        viewHolder.iconView.setImageResource(R.drawable.px);
        viewHolder.titleView.setText(title);
        viewHolder.bodyView.setText(description);
        viewHolder.actionView.setText(actionText);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParamArray("DoneCards_Clicked",
                        new String[]{"CardName", "Security"});

                // The click event is always logged. The scan only opens when the context is a
                // ToolbarBaseActivity, and the origin "CardList" is first written onto that
                // activity's own intent.
                if (context instanceof ToolbarBaseActivity) {
                    Intent intent = ((ToolbarBaseActivity)context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }

                    NotificationIntents.openVirusScanTarget((ToolbarBaseActivity)context);
                }
            }
        };

        // The container and the action button share one listener, so both lead to the same path.
        viewHolder.adContainer.setOnClickListener(listener);
        viewHolder.actionView.setOnClickListener(listener);
        viewHolder.setAccentColor(0xFFFF8528);

        if (!viewed) {
            viewed = true;
            EventTracker.logEventWithParamArray("DonePage_Card_Viewed",
                    new String[]{"CardName", "Security"});
        }
    }

    @Override
    public int getViewType() {
        return CardViewHolder.getViewType();
    }
}
