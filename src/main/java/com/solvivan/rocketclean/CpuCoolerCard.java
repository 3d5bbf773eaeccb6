/*
 * Builds the CPU cooler card shown in a card list. The constructor loads its three texts once.
 * isValid hides the card while CpuCoolerState reports a recent cooling. bind fills a
 * CardViewHolder and wires the click, which opens the cooler result screen or the cooler screen,
 * depending on the state at click time, and logs a click event. The first bind of each instance
 * also logs a view event.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class CpuCoolerCard implements AdPlacement {

    /**
     * Set on the first bind, so the view event is logged once per card instance no matter how
     * often the list rebinds it.
     */
    private boolean viewReported;
    private CharSequence title;
    private CharSequence description;
    private CharSequence actionText;

    public CpuCoolerCard() {
        title = AppContext.getContext().getString(R.string.i6);
        description = AppContext.getContext().getString(R.string.i5);
        actionText = AppContext.getContext().getString(R.string.i4);
    }
    @Override
    public final boolean isValid() {
        return !CpuCoolerState.isRecentlyCooled();
    }
    @Override
    public final void release() {

    }
    @Override
    public final CardHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }
    @Override
    public final int getViewType() {
        return CardViewHolder.getViewType();
    }
    @Override
    public final void bind(final Context context, CardListAdapter cardListAdapter, CardHolder holder) {
        // Any other holder type is ignored: the view stays untouched and no event is logged.
        if (holder instanceof CardViewHolder) {
            CardViewHolder viewHolder = (CardViewHolder) holder;
            viewHolder.iconView.setImageResource(R.drawable.pt);
            viewHolder.titleView.setText(title);
            viewHolder.bodyView.setText(description);
            viewHolder.actionView.setText(actionText);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the host activity's own intent, not the one started below, so anything
                    // that reads the host's intent afterwards sees CardList as the origin.
                    if (context instanceof ToolbarBaseActivity) {
                        Intent intent = ((ToolbarBaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // Checked again at click time because a cooling may happen after the card was
                    // bound; a recent cooling opens the result screen instead of starting another
                    // cooling.
                    if (CpuCoolerState.isRecentlyCooled()) {
                        Intent intent = new Intent(context, CpuCoolerResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, CpuCoolerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                    EventTracker.logEventWithParamArray("DoneCards_Clicked", new String[]{"CardName", "CpuCooler"});
                }
            };
            // The whole card and its action button share one listener, so both do the same
            // navigation and logging.
            viewHolder.adContainer.setOnClickListener(clickListener);
            viewHolder.actionView.setOnClickListener(clickListener);
            viewHolder.setAccentColor(0xFF5FBBF9);

            if (!viewReported) {
                viewReported = true;

                EventTracker.logEventWithParamArray("DonePage_Card_Viewed",
                        new String[]{"CardName", "CpuCooler"});
            }
        }
    }

    @Override
    public final String getName() {
        return "CpuCooler";
    }

}
