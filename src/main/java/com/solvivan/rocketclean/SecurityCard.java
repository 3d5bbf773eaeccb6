package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Done-page card for the security feature. Its texts are read once, when the instance is built.
 */
public final class SecurityCard implements AdPlacement {

    private CharSequence title;
    private CharSequence description;
    private CharSequence actionText;

    private boolean viewed;

    public SecurityCard() {
        String desc;
        // An install time of 0 gets its own text. Otherwise the wording depends on whole days
        // since that time, with separate strings for 0 or fewer, exactly 1, and more.
        if (AppLockHelper.getInstallTime(AppContext.getContext()) == 0) {
            desc = AppContext.getContext().getString(R.string.z9);
        } else {
            int days = DateUtils.getDaysSince(AppLockHelper.getInstallTime(AppContext.getContext()));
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
    public boolean isHidden() {
        return !AppLockHelper.isIgnored(AppContext.getContext());
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public CardHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.create(context));
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public void bindViewHolder(final Context context, CardListAdapter adapter, CardHolder holder) {
        if (!(holder instanceof CardViewHolder)) {
            return;
        }

        CardViewHolder viewHolder = (CardViewHolder) holder;
        viewHolder.icon.setImageResource(R.drawable.px);
        viewHolder.title.setText(title);
        viewHolder.description.setText(description);
        viewHolder.actionText.setText(actionText);
        // One listener serves both the button and the action text, so a tap on either logs and
        // launches the same way.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParamArray("DoneCards_Clicked",
                        new String[]{"CardName", "Security"});

                // Launching needs a ToolbarBaseActivity. Any other context only logs the click.
                if (context instanceof ToolbarBaseActivity) {
                    Intent intent = ((ToolbarBaseActivity)context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }

                    SecurityLauncher.start((ToolbarBaseActivity)context);
                }
            }
        };

        viewHolder.button.setOnClickListener(listener);
        viewHolder.actionText.setOnClickListener(listener);
        viewHolder.setColor(0xFFFF8528);

        // Logs the view once per card instance, however often it is rebound.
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
