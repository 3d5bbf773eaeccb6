/*
 * A done-page card that offers a memory boost; it is valid only while the current session has no
 * valid clean. bind fills the shared card layout with texts resolved when the card is created. It
 * wires the card body and its button to open RocketCleanActivity and logs the view event once per
 * card instance.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class MemoryBoosterCard implements AdPlacement {
    private CharSequence title = AppContext.getContext().getString(R.string.wp);
    private CharSequence description = AppContext.getContext().getString(R.string.z4);
    private CharSequence buttonText = AppContext.getContext().getString(R.string.z3);
    private boolean hasReported;


    @Override
    public final boolean isValid() {
        return !RocketCleanPrefs.isCleanValidInCurrentSession();
    }

    @Override
    public final void release() {
    }

    @Override
    public final CardHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override
    public final String getName() {
        return "MemoryBooster";
    }

    @Override
    public final void bind(final Context context, CardListAdapter adapter, CardHolder viewHolder) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
            cardViewHolder.iconView.setImageResource(R.drawable.dy);
            cardViewHolder.titleView.setText(title);
            cardViewHolder.bodyView.setText(description);
            cardViewHolder.actionView.setText(buttonText);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Marks the hosting activity's own intent with the card list as origin before
                    // the boost screen is opened.
                    if (context instanceof ToolbarBaseActivity) {
                        Intent intent = ((ToolbarBaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Intent boostIntent = new Intent(AppContext.getContext(), RocketCleanActivity.class);
                    // NEW_TASK lets the start work from any context. CLEAR_TOP with SINGLE_TOP
                    // brings an existing RocketCleanActivity to the top instead of stacking
                    // another one.
                    boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(boostIntent);
                    EventTracker.logEventWithParamArray("DoneCards_Clicked", new String[] {
                            "CardName", getName()});
                }
            };

            cardViewHolder.adContainer.setOnClickListener(listener);
            cardViewHolder.actionView.setOnClickListener(listener);
            cardViewHolder.setAccentColor(0xffff8528);

            // hasReported lives on the card, so rebinding the same card after scrolling does not
            // log the view again.
            if (!hasReported) {
                hasReported = true;
                EventTracker.logEventWithParamArray("DonePage_Card_Viewed", new String[] {
                        "CardName", getName()});
            }
        }
    }

    @Override
    public final int getViewType() {
        return CardViewHolder.getViewType();
    }
}
