/*
 * Group node for the blacklist list adapter: it exposes its item list as expandable children and
 * holds the expanded flag the adapter toggles. It renders as a full-width blank view 8 dp high
 * with view type 2, which keeps it apart from the item rows' type 1.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of blacklist rows ("CATEGORY_DATE": the switches, "CATEGORY_BLACKLIST": the numbers); its
 * rows show while it is expanded. The group row itself is a thin divider.
 */
public class BlacklistCategory extends epr implements ExpandableGroup {
    public final String id;
    public boolean expanded = true;
    public final List<BlacklistItem> items = new ArrayList<>();

    public BlacklistCategory(String id) {
        this.id = id;
    }

    public void addItem(BlacklistItem item) {
        items.add(item);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<? extends ExpandableItemBase> getChildren() {
        return items;
    }

    /**
     * No layout resource; createViewHolder builds the view in code instead.
     */
    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The height is 8 dp converted with truncation, e.g. density 2.75 gives 22 pixels.
        View divider = new View(parent.getContext());
        divider.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 * parent.getResources().getDisplayMetrics().density)));
        return new RecyclerView.ViewHolder(divider) {
        };
    }

    /**
     * Nothing to bind; the divider has no content.
     */
    @Override
    public void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    }
}
