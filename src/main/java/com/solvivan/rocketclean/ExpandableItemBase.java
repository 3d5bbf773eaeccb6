package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Row of an ExpandableAdapter (the FlexibleAdapter item). The item supplies its layout, creates
 * and binds its holder, and carries the per-row flags the adapter honours.
 */
public abstract class ExpandableItemBase {
    private boolean enabled = true;
    private boolean selectable = true;
    private boolean draggable;
    private boolean swipeable;

    /**
     * Layout of the row; also its view type unless getItemViewType is overridden.
     */
    public abstract int getLayoutRes();

    public abstract RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    public abstract void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position);

    public int getItemViewType() {
        return getLayoutRes();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
