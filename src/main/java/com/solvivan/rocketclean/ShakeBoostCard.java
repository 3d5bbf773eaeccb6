/*
 * Card offered in a card list while shake boost is off and the device has an accelerometer. bind
 * fills a CardViewHolder with fixed texts, an icon and an accent color. Both the card and its
 * action button open ShakeBoostActivity and remove this card from the adapter.
 * ShakeBoostCardFactory creates it under the name "ShakeBoost".
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class ShakeBoostCard implements AdPlacement {
    /**
     * The three texts are resolved once, when the card is built, from the application context.
     */
    private CharSequence title = AppContext.getContext().getString(R.string.afn);
    private CharSequence summary = AppContext.getContext().getString(R.string.ja);
    private CharSequence actionText = AppContext.getContext().getString(R.string.aad);
    /**
     * Per card object, so the viewed event is logged on the first bind only and not on each rebind
     * while scrolling.
     */
    private boolean guideShown;

    /**
     * Checked on each call, so the card stops being valid as soon as the switch is turned on.
     */
    @Override public boolean isValid() {
        return !PreferenceSwitchProvider.isShakeBoostOn(AppContext.getContext())
                && ShakeBoostPrefs.hasSensor();
    }

    @Override public void release() {

    }

    @Override public CardHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override public String getName() {
        return "ShakeBoost";
    }

    @Override public void bind(final Context context, final CardListAdapter adapter, CardHolder
            holder) {
        // Holders of any other type are left untouched.
        if (holder instanceof CardViewHolder) {
            CardViewHolder viewHolder = (CardViewHolder) holder;

            viewHolder.iconView.setImageResource(R.drawable.a6e);
            viewHolder.titleView.setText(title);
            viewHolder.bodyView.setText(summary);
            viewHolder.actionView.setText(actionText);
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK lets the start work from any context. SINGLE_TOP with CLEAR_TOP
                    // reuses a running ShakeBoostActivity.
                    Intent intent = new Intent(context, ShakeBoostActivity.class).putExtra
                            ("EXTRA_ORIGIN_NAME", "ShakeBoost")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    // Removed right after the start, so the card doesn't stay in the list once
                    // used.
                    adapter.removeCard(ShakeBoostCard.this);
                    EventTracker.logEvent2("Done_Card_ShakeToBoost_Clicked");
                }
            };
            viewHolder.adContainer.setOnClickListener(clickListener);
            viewHolder.actionView.setOnClickListener(clickListener);
            if (!guideShown) {
                guideShown = true;
                EventTracker.logEvent2("Done_Card_ShakeToBoost_Viewed");
            }
            viewHolder.setAccentColor(context.getResources().getColor(R.color.fk));
        }
    }

    @Override public int getViewType() {
        return CardViewHolder.getViewType();
    }
}
