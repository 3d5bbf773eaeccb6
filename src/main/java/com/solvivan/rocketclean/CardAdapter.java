/*
 * Builds a RecyclerView adapter over the settings rows that report themselves visible when the
 * adapter is constructed, keeping the given order. Each row supplies its own view type and binds
 * its own holder, so the adapter only maps positions to rows and view types to a row that can
 * create the holder.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the settings page rows. Only the visible rows are listed; the first row of a view
 * type creates the holders of that type.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CardProvider> rows = new ArrayList<>();

    public CardAdapter(Context context, List<CardProvider> providers) {
        this.context = context;
        // Visibility is checked once, here; a row that changes visibility later is not added or
        // removed until a new adapter is built.
        for (CardProvider provider : providers) {
            if (provider.isVisible()) {
                rows.add(provider);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first visible row with this view type creates the holder, so every row sharing a
        // type must accept a holder made by another row of that type.
        for (CardProvider row : rows) {
            if (row.getViewType() == viewType) {
                return row.createViewHolder(context);
            }
        }
        // Only reachable when RecyclerView asks for a type that no listed row reports.
        throw new IllegalStateException("No row of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row gets the adapter too, so it can trigger its own refresh.
        rows.get(position).bindViewHolder(context, this, holder);
    }
}
