/*
 * Adapts a list of ad placements for a RecyclerView and lets each placement create and bind its
 * own holder. getItemViewType records the first placement seen for each view type.
 * onCreateViewHolder receives only the type, so it asks that recorded placement for a holder,
 * which relies on RecyclerView asking for the type before creating. Null entries get type 0 and,
 * unless some placement has claimed type 0, an empty placeholder holder.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class CardListAdapter extends RecyclerView.Adapter {

    /**
     * Maps a view type to the first placement that reported it; the map is filled only in
     * getItemViewType.
     */
    private SparseArray<AdPlacement<? extends RecyclerView.ViewHolder>> viewTypes = new SparseArray<>();
    Context context;
    public List<AdPlacement<? extends RecyclerView.ViewHolder>> cards = new ArrayList<>();

    /**
     * Copies the given cards into this adapter's own list, so removals here leave the caller's
     * list as it was.
     */
    public CardListAdapter(Context context, List<AdPlacement<CardHolder>> cards) {
        this.context = context;
        this.cards.addAll(cards);
    }

    public final int getItemCount() {
        return cards.size();
    }

    public final int getItemViewType(int position) {
        AdPlacement card = cards.get(position);
        if (card == null) {
            return 0;
        }
        if (viewTypes.indexOfKey(card.getViewType()) < 0) {
            viewTypes.put(card.getViewType(), card);
        }
        return card.getViewType();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to CardHolder, which the placeholder also extends; reset clears
        // state left by an earlier binding before the card binds.
        CardHolder cardHolder = (CardHolder) holder;
        AdPlacement ad = cards.get(position);
        if (ad != null) {
            cardHolder.reset();
            ad.bind(context, this, cardHolder);
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdPlacement card = viewTypes.get(viewType);
        if (card == null) {
            return new PlaceholderViewHolder();
        }
        return card.createViewHolder(context);
    }

    /**
     * The card is removed, with a removal animation, only when it is in the list, but release is
     * called in either case.
     */
    public final void removeCard(AdPlacement<? extends RecyclerView.ViewHolder> ad) {
        int position = cards.indexOf(ad);
        if (position >= 0) {
            if (position < cards.size()) {
                cards.remove(position);
                notifyItemRemoved(position);
            }
        }
        ad.release();
    }

    /**
     * Holder for null entries: an empty View, and a reset with nothing to clear.
     */
    final class PlaceholderViewHolder extends CardHolder {

        PlaceholderViewHolder() {
            super(new View(context));
        }

        @Override
        public final void reset() {

        }
    }
}
