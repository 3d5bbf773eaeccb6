package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * One card of a done-page card list (a feature card or an ad card), shown by CardListAdapter.
 * Cards with the same view type share view holders.
 */
public interface AdPlacement<T extends RecyclerView.ViewHolder> {

    String getName();

    int getViewType();

    T createViewHolder(Context context);

    void bind(Context context, CardListAdapter adapter, CardHolder holder);

    /**
     * False once the card has nothing left to show; the page then removes it.
     */
    boolean isValid();

    /**
     * Frees what the card holds (e.g. its ad); called when it leaves the list.
     */
    void release();
}
