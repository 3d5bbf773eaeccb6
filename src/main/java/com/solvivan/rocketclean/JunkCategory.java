/*
 * Top-level row of the ignore-list screen. Each header stands for one junk category, owns a list
 * of JunkGroup rows, and draws its icon, description, child count and expand arrow. The adapter
 * reads the state through isExpanded, getChildren and the layout methods, and bindViewHolder fills
 * the CategoryViewHolder made by createViewHolder. The remove handlers in JunkGroup and
 * JunkChildItem change children and expanded directly and then ask the adapter to redraw, so the
 * count text follows the list size.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable item for parent items.
 */

public final class JunkCategory extends ExpandableItemBase implements ExpandableGroup, ExpandableCallbacks {
    private String category;

    /**
     * Package-visible so that the removal code in the item classes can test it for emptiness.
     * getChildren returns this list itself.
     */
    List<JunkGroup> children = new ArrayList<>();

    /**
     * Starts true. Removal handlers set it to false when the last child goes, so an empty header
     * is drawn collapsed.
     */
    boolean expanded = true;

    public JunkCategory(String category) {
        this.category = category;
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is identity while hashCode uses category, so each header instance is distinct
        // and equal objects still share a hash.
        return this == obj;
    }

    @Override
    public final int hashCode() {
        return category.hashCode();
    }

    @Override
    public final int getItemViewType() {
        // View type 0 marks headers. Groups return 1.
        return 0;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.id;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(R.layout.id, parent, false), adapter);
    }

    @Override
    public final List<JunkGroup> getChildren() {
        return children;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final void addChild(JunkGroup child) {
        children.add(child);
    }

    public final void removeChild(JunkGroup child) {
        children.remove(child);
    }

    @Override
    public final void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.arrowView.setImageResource(expanded ? R.drawable.cv : R.drawable.cw);
        viewHolder.expandIndicator.setVisibility(expanded ? View.GONE : View.VISIBLE);
        // One string is picked for a count of exactly 1 and another for any other count, and the
        // size is passed as the format argument; for example, 3 groups select w1 with 3.
        viewHolder.countView.setText(AppContext.getContext().getString(children.size() == 1 ? R.string.w0 : R.string.w1, children.size()));
        // Only the first row hides its divider.
        viewHolder.divider.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        // A category outside these four leaves the description and icon untouched.
        switch (category) {
            case "CATEGORY_SYSTEM_JUNK": {
                viewHolder.descriptionView.setText(AppContext.getContext().getString(R.string.jq));
                viewHolder.iconView.setImageResource(R.drawable.p5);
            }
            break;

            case "CATEGORY_RESIDUAL_JUNK": {
                viewHolder.descriptionView.setText(AppContext.getContext().getString(R.string.lv));
                viewHolder.iconView.setImageResource(R.drawable.p4);
            }
            break;

            case "CATEGORY_APP_JUNK": {
                viewHolder.descriptionView.setText(AppContext.getContext().getString(R.string.lu));
                viewHolder.iconView.setImageResource(R.drawable.p2);
            }
            break;

            case "CATEGORY_AD_JUNK": {
                viewHolder.descriptionView.setText(AppContext.getContext().getString(R.string.ya));
                viewHolder.iconView.setImageResource(R.drawable.p0);
            }
            break;
        }
    }

    final class CategoryViewHolder extends ExpandableViewHolder {
        TextView descriptionView;
        TextView countView;
        AppCompatImageView iconView;
        AppCompatImageView arrowView;
        View expandIndicator;
        View divider;

        public CategoryViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter, false);
            iconView = (AppCompatImageView) view.findViewById(R.id.adp);
            countView = (TextView) view.findViewById(R.id.adq);
            arrowView = (AppCompatImageView) view.findViewById(R.id.ac5);
            expandIndicator = view.findViewById(R.id.ado);
            descriptionView = (TextView) view.findViewById(R.id.ac4);
            divider = view.findViewById(R.id.ab5);
        }

        @Override
        protected final void onCollapsed(int pos) {
            super.onCollapsed(pos);
            // After the base collapse, the row is refreshed with a TRUE payload only if the
            // adapter reports it collapsed, so the arrow and indicator get rebound.
            if (!adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, Boolean.TRUE);
            }
        }

        @Override
        protected final void onExpanded(int pos) {
            // Same as onCollapsed, but the refresh runs only when the adapter reports the row
            // expanded.
            super.onExpanded(pos);
            if (adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, Boolean.TRUE);
            }
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            // The shared item animation helper is used with factor 0.2, as on the other junk rows.
            AnimatorUtils.applyAnimators(animators, itemView, adapter.getRecyclerView(), 0.2F);
        }
    }
}
