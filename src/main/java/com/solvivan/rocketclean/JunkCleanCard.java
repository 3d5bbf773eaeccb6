/*
 * Promotes junk cleaning as a card in a card list. The card is valid only while no clean counts as
 * valid for the current session. Binding fills a CardViewHolder with fixed string resources, an
 * icon and an accent colour. It puts one shared click listener on both the container and the
 * action button. A click opens either the done screen or the scan screen, depending on the session
 * state at click time, and logs a click event.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class JunkCleanCard implements AdPlacement {
    /**
     * Set on the first bind, so the view event is logged at most once per card instance, even when
     * the holder is rebound.
     */
    private boolean cardViewed;
    private CharSequence titleText = AppContext.getContext().getString(R.string.zd);
    private CharSequence descriptionText = AppContext.getContext().getString(R.string.zc);
    private CharSequence buttonText = AppContext.getContext().getString(R.string.zb);

    @Override
    public final boolean isValid() {
        // Negated, so the card reports itself invalid as soon as JunkCleanStore says a clean is
        // valid for this session.
        return !JunkCleanStore.isCleanValidInCurrentSession();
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
        return "JunkClean";
    }

    @Override
    public final int getViewType() {
        return CardViewHolder.getViewType();
    }

    @Override
    public final void bind(final Context context, CardListAdapter cardListAdapter, CardHolder holder) {
        // Holders of any other type are left unbound and get no listeners.
        if (holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.iconView.setImageResource(R.drawable.pz);
            cardViewHolder.titleView.setText(this.titleText);
            cardViewHolder.bodyView.setText(this.descriptionText);
            cardViewHolder.actionView.setText(this.buttonText);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only a ToolbarBaseActivity context has its own launch intent tagged with the
                    // card-list origin. Other contexts skip the tagging and still navigate.
                    if (context instanceof ToolbarBaseActivity) {
                        Intent intent = ((ToolbarBaseActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // Checked on each click rather than at bind time, so a clean finished after
                    // binding sends the user to the done screen.
                    if (JunkCleanStore.isCleanValidInCurrentSession()) {
                        Intent intent = new Intent(context, JunkCleanDoneActivity.class);
                        intent.addFlags(872415232);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, JunkCleanScanActivity.class);
                        intent.addFlags(872415232);
                        context.startActivity(intent);
                    }
                    EventTracker.logEvent("DoneCards_Clicked", new String[]{"CardName", "JunkClean"});
                }
            };
            cardViewHolder.adContainer.setOnClickListener(clickListener);
            cardViewHolder.actionView.setOnClickListener(clickListener);
            cardViewHolder.setAccentColor(-152064);
            // The flag flips before logging, so later binds of this same instance log nothing.
            if (!this.cardViewed) {
                this.cardViewed = true;
                EventTracker.logEvent("DonePage_Card_Viewed", new String[]{"CardName", "JunkClean"});
            }
        }
    }
}
