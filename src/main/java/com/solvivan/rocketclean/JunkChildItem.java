/*
 * Leaf row under a JunkGroup, one for each ignored path or file name, showing an icon, a title and
 * a remove button. Its type string, SYSTEM_JUNK or APP_JUNK, selects both how bindViewHolder fills
 * the row and which JunkCleanStore entry the remove button deletes. Removing a child updates the
 * adapter and the owning group's list. For app junk it also removes an emptied group from its
 * category. The whole list is then redrawn.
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

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Expandable item for child items.
 */

public final class JunkChildItem extends ExpandableItemBase implements ExpandableItem {
    private String type;
    private ExpandableCallbacks header;
    /**
     * For system junk this holds the stored ignore path. For app junk the activity puts the
     * package name here.
     */
    public String path;
    /**
     * Holds a file name for app junk items, as set in JunkCleanActivity, and that name is shown as
     * the title.
     */
    public String packageName;
    /**
     * Back-reference set by the builder. The remove handler dereferences it, so it must be set
     * before the row can be clicked.
     */
    public JunkGroup group;

    public JunkChildItem(String type) {
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final int hashCode() {
        return type.hashCode();
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.ir;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkChildViewHolder(inflater.inflate(R.layout.ir, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        JunkChildViewHolder viewHolder = (JunkChildViewHolder) holder;
        // The item travels through the view tag, so the listener acts on whichever item the holder
        // was last bound to.
        viewHolder.removeButton.setTag(this);
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JunkChildItem junkChildItem = (JunkChildItem) v.getTag();
                adapter.removeItem(junkChildItem);
                // The in-memory lists are updated first, then the store entry chosen by the type
                // is removed.
                junkChildItem.group.children.remove(junkChildItem);
                if (TextUtils.equals(junkChildItem.getType(), "SYSTEM_JUNK")) {
                    JunkCleanStore.removeSystemIgnoreItem(junkChildItem.getPath());
                } else if (TextUtils.equals(junkChildItem.getType(), "APP_JUNK")) {
                    // Builds a rule carrying the package and this single file name and passes it
                    // to removeCacheJunk.
                    PackageFileRule packageFileRule = new PackageFileRule(junkChildItem.getPath(), null);
                    packageFileRule.addFileName(junkChildItem.getPackageName());
                    JunkCleanStore.removeCacheJunk(packageFileRule);
                    // Only app junk removes its group. When the last file goes, the group leaves
                    // its category and the adapter, and an emptied category is collapsed. The
                    // system junk group stays in place even when empty.
                    if (junkChildItem.group.children.isEmpty()) {
                        junkChildItem.group.parent.removeChild(junkChildItem.group);
                        adapter.removeItem(junkChildItem.group);
                        if (junkChildItem.group.parent.children.isEmpty()) {
                            junkChildItem.group.parent.expanded = false;
                        }
                    }
                }
                // A full refresh rebinds the header counts and arrows as well as the remaining
                // rows.
                adapter.notifyDataSetChanged();
            }
        });
        switch (getType()) {
            case "SYSTEM_JUNK": {
                // For system junk the path is both the image source and the key for the app label.
                // The title keeps its previous text when no label is found.
                ImageLoader.with(adapter.getRecyclerView().getContext()).load(getPath()).into(viewHolder.iconView);

                String appLabel = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(getPath());
                if (appLabel != null) {
                    viewHolder.titleView.setText(appLabel);
                }
            }
            break;

            case "APP_JUNK": {
                // App junk shows the stored file name as its title.
                String appLabel = getPackageName();
                if (appLabel != null) {
                    viewHolder.titleView.setText(appLabel);
                }
            }
            break;
        }
    }

    @Override
    public final ExpandableCallbacks getHeader() {
        return header;
    }

    @Override
    public final void setHeader(ExpandableCallbacks header) {
        this.header = header;
    }

    public final String getType() {
        // These getters turn null into an empty string, so the switch on the type and the
        // TextUtils comparisons never receive null.
        return type == null ? "" : type;
    }

    public final String getPath() {
        return path == null ? "" : path;
    }

    public final String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    final class JunkChildViewHolder extends FlexibleViewHolder {
        AppCompatImageView iconView;
        TextView titleView;
        AppCompatImageView removeButton;

        public JunkChildViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.adj);
            iconView = (AppCompatImageView) view.findViewById(R.id.adi);
            removeButton = (AppCompatImageView) view.findViewById(R.id.aem);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimatorUtils.applyAnimators(animators, itemView, adapter.getRecyclerView(), 0.2F);
        }
    }
}
