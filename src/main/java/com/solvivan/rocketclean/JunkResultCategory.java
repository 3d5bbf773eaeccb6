/*
 * Builds the top level of the junk result list: a category row whose children are JunkResultGroup
 * rows. Its size and checked state are not stored; they are worked out from the groups on each
 * bind. The adapter takes the layout, creates a CategoryViewHolder and binds it. A tap on the
 * checkbox writes the new state into every group and redraws the whole list, so group and item
 * rows pick it up. Groups come in through addGroup and leave through removeGroup, which
 * JunkResultGroup.ignore calls.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Top row of one junk category on the result screen. It starts expanded and shows its groups
 * below it; its checkbox selects or clears every junk in the category.
 */
public final class JunkResultCategory extends ExpandableItemBase implements ExpandableGroup {
    final String categoryName;
    /**
     * getChildren returns this same list, not a copy, so the adapter's view of the children and
     * removeGroup act on one list.
     */
    final List<JunkResultGroup> groups = new ArrayList<>();
    private boolean expanded = true;

    public JunkResultCategory(String categoryName) {
        this.categoryName = categoryName;
    }

    public void addGroup(JunkResultGroup group) {
        groups.add(group);
    }

    /**
     * Takes the group out of this category, e.g. after it was put on an ignore list.
     */
    public void removeGroup(JunkResultGroup group) {
        groups.remove(group);
    }

    /**
     * Recomputed on every call as the sum of the group sizes. For example, groups of 1,000 and
     * 2,500 bytes give 3,500, and a category with no groups gives 0.
     */
    long getSize() {
        long size = 0;
        for (JunkResultGroup group : groups) {
            size += group.getSize();
        }
        return size;
    }

    /**
     * The first unselected group ends the loop with false.
     */
    boolean isSelected() {
        for (JunkResultGroup group : groups) {
            if (!group.isSelected()) {
                return false;
            }
        }
        // Every group is selected here, but an empty category still returns false, so a category
        // without groups never shows as checked.
        return !groups.isEmpty();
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
    public List<JunkResultGroup> getChildren() {
        return groups;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_result_category;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(R.layout.junk_result_category, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.titleView.setText(titleOf(categoryName));
        viewHolder.sizeView.setText(new FormattedSize(getSize()).text);
        // The arrow is turned 180 degrees while expanded and 0 while collapsed.
        viewHolder.arrowView.setRotation(expanded ? 180f : 0f);
        // Drops any checked-change listener a recycled holder still carries, so the setChecked
        // below, which would fire it, only draws this row's state. The click listener is used
        // instead because it fires on user taps only.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(isSelected());
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside onClick the checkbox has already toggled, so isChecked gives the new
                // state.
                boolean selected = ((CheckBox) v).isChecked();
                for (JunkResultGroup group : groups) {
                    group.setSelected(selected);
                }
                // The whole list is redrawn because every group row and item row under this
                // category changed its check state too.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps a category key to its title string. Any key not listed falls to the memory title. A
     * null name makes the string switch throw NullPointerException.
     */
    static int titleOf(String categoryName) {
        switch (categoryName) {
            case "CATEGORY_SYSTEM_JUNK":
                return R.string.junk_result_category_system;
            case "CATEGORY_RESIDUAL_JUNK":
                return R.string.junk_result_category_residual;
            case "CATEGORY_APP_JUNK":
                return R.string.junk_result_category_app;
            case "CATEGORY_AD_JUNK":
                return R.string.junk_result_category_ad;
            default:
                return R.string.junk_result_category_memory;
        }
    }

    /**
     * Finds the four views once per inflated row, so binds reuse them.
     */
    static final class CategoryViewHolder extends FlexibleViewHolder {
        final TextView titleView;
        final TextView sizeView;
        final ImageView arrowView;
        final CheckBox checkBox;

        CategoryViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.junk_result_title);
            sizeView = (TextView) view.findViewById(R.id.junk_result_size);
            arrowView = (ImageView) view.findViewById(R.id.junk_result_arrow);
            checkBox = (CheckBox) view.findViewById(R.id.junk_result_check);
        }
    }
}
