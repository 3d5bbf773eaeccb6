/*
 * Middle row between a JunkCategory and its JunkChildItem rows. It stands for the system junk
 * bucket, one app's cache files, one residual package or one ad entry. Its category string chooses
 * the title, the icon and whether bindViewHolder shows the remove button. Residual and ad groups
 * can be removed directly: the handler drops the group from the adapter and its parent, deletes
 * the matching store entry, and collapses an emptied parent before redrawing.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public final class JunkGroup extends ExpandableItemBase implements ExpandableGroup {
    /**
     * Selects the binding branch and the store action, and also seeds hashCode.
     */
    String category;
    List<JunkChildItem> children = new ArrayList<>();
    /**
     * Package name for residual and cache groups. Residual removal uses it as the store key, and
     * cache groups load their icon from it.
     */
    public String path;
    /**
     * Display title. For ad groups it is also the store key.
     */
    public String label;
    /**
     * Groups start collapsed, unlike categories.
     */
    private boolean expanded = false;
    /**
     * Set by the builder for residual, cache and ad groups, and dereferenced by the remove
     * handler. The system group has no parent set, and its remove button is hidden.
     */
    public JunkCategory parent;

    public JunkGroup(String category) {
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
        return this == obj;
    }

    @Override
    public final int hashCode() {
        return category.hashCode();
    }

    @Override
    public final int getItemViewType() {
        // View type 1 marks groups, and categories use 0.
        return 1;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.ie;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.ie, parent, false), adapter);
    }

    @Override
    public final List<JunkChildItem> getChildren() {
        return children;
    }

    public final void addChild(JunkChildItem child) {
        children.add(child);
    }

    @Override
    public final void bindViewHolder(final ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.removeButton.setTag(this);
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag and JunkGroup.this are the same object here, since both are set in this
                // bind call.
                JunkGroup junkGroup = (JunkGroup) v.getTag();
                adapter.removeItem(junkGroup);
                JunkCategory category = junkGroup.parent;
                category.removeChild(junkGroup);
                // Only residual and ad groups write to the store. In both cases an emptied parent
                // is collapsed.
                if (TextUtils.equals("CATEGORY_RESIDUAL_JUNK", JunkGroup.this.category)) {
                    JunkCleanStore.removeResidualIgnoreItem(JunkGroup.this.path);
                    if (category.getChildCount() == 0) {
                        JunkGroup.this.parent.expanded = false;
                    }
                } else if (TextUtils.equals("CATEGORY_AD_JUNK", JunkGroup.this.category)) {
                    JunkCleanStore.removeAdIgnoreItem(JunkGroup.this.label);
                    if (category.getChildCount() == 0) {
                        JunkGroup.this.parent.expanded = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The default icon is set first, so branches that set none (system and ad) show it rather
        // than an image left from an earlier bind.
        viewHolder.iconView.setImageResource(R.drawable.d0);
        switch (category) {
            case "CATEGORY_SYSTEM_JUNK": {
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.titleView.setText(AppContext.getContext().getString(R.string.my));
            }
            break;

            case "CATEGORY_APK_JUNK": {
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.titleView.setText(AppContext.getContext().getString(R.string.ls));
                viewHolder.iconView.setImageResource(R.drawable.p1);
            }
            break;

            case "CATEGORY_RESIDUAL_JUNK": {
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                String text = label;
                // Falls back to the package name when JunkCleanStore.isNoneValue flags the label.
                if (JunkCleanStore.isNoneValue(label)) {
                    text = path;
                }
                viewHolder.titleView.setText(text);
                viewHolder.iconView.setImageResource(R.drawable.p6);
            }
            break;

            case "CATEGORY_CACHE_JUNK": {
                viewHolder.removeButton.setVisibility(View.GONE);
                viewHolder.titleView.setText(label);
                // Cache groups load their icon from the package name held in path.
                ImageLoader.with(adapter.getRecyclerView().getContext()).load(path).into(viewHolder.iconView);
            }
            break;

            case "CATEGORY_AD_JUNK": {
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(label);
            }
            break;

        }
    }

    final class GroupViewHolder extends ExpandableViewHolder {
        TextView titleView;
        AppCompatImageView iconView;
        AppCompatImageView removeButton;

        public GroupViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.ads);
            iconView = (AppCompatImageView) view.findViewById(R.id.adr);
            removeButton = (AppCompatImageView) view.findViewById(R.id.adt);
        }

        @Override
        protected final void onCollapsed(int pos) {
            super.onCollapsed(pos);
            // After the base collapse, the row is refreshed with a TRUE payload only if the
            // adapter reports it collapsed, so its state is rebound.
            if (!adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, Boolean.TRUE);
            }
        }

        @Override
        protected final void onExpanded(int pos) {
            super.onExpanded(pos);
            if (adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, Boolean.TRUE);
            }
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimatorUtils.applyAnimators(animators, itemView, adapter.getRecyclerView(), 0.2F);
        }

        @Override
        public final float getElevation() {
            // Raises the group row by 4 dp, converted to pixels.
            return BitmapUtils.dpToPx(4);
        }
    }
}
