/*
 * Stand-in for eu.davidea.viewholders.ExpandableViewHolder, part of the ExpandableAdapter
 * replacement; only the members this code calls.
 */
package eu.davidea.viewholders;

import android.view.View;

import com.solvivan.rocketclean.ExpandableAdapter;

/**
 * Holder of a group row. A tap opens or closes the group through the adapter; onExpanded or
 * onCollapsed then runs with the row's position.
 */
public class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, ExpandableAdapter adapter) {
        this(view, adapter, false);
    }

    public ExpandableViewHolder(View view, final ExpandableAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                boolean wasExpanded = adapter.isExpanded(position);
                adapter.performClick(position);
                boolean expanded = adapter.isExpanded(position);
                if (wasExpanded && !expanded) {
                    onCollapsed(position);
                } else if (!wasExpanded && expanded) {
                    onExpanded(position);
                }
            }
        });
    }

    /**
     * The group at position was just opened.
     */
    protected void onExpanded(int position) {
    }

    /**
     * The group at position was just closed.
     */
    protected void onCollapsed(int position) {
    }
}
