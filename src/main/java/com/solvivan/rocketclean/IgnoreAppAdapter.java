/*
 * Lists ignored apps as swipeable, selectable rows, each showing the app's label and an icon
 * loaded by package name. Removing a row first drops its package from the ignore list through
 * IgnoreListManager. It then removes the item from the held list and from the base adapter at the
 * same position.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class IgnoreAppAdapter extends ExpandableAdapter<ExpandableItemBase> {
    private Context context;
    private List<ExpandableItemBase> items;

    public IgnoreAppAdapter(List<ExpandableItemBase> list, Object obj, Context context) {
        super(list, obj);
        this.context = context;
        this.items = list;
    }

    @Override
    public final void removeItem(int position) {
        // Every row is cast to IgnoreAppItem, so the adapter expects no other item type.
        final IgnoreAppItem item = (IgnoreAppItem) getItem(position);
        IgnoreListManager.removeFromIgnoreList(this.context, item.packageName);
        // The adapter keeps its own copy of the rows, so the screen's list is updated too.
        this.items.remove(item);
        // The base removal runs last, after the item at this position has already been read.
        super.removeItem(position);
    }

    public static final class IgnoreAppItem extends ExpandableItemBase {
        public String label;
        public String packageName;

        public IgnoreAppItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            setSwipeable(true);
            setSelectable(true);
        }

        @Override
        public final boolean equals(Object o) {
            // Two items with the same label but different package names count as equal, so
            // removing by object from a list matches the first item with that label.
            return o instanceof IgnoreAppItem && ((IgnoreAppItem) o).label.equals(this.label);
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.mz;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter listAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
            // Inflated with attachToRoot false so that the RecyclerView adds the row itself.
            return new IgnoreAppViewHolder(layoutInflater.inflate(R.layout.mz, viewGroup, false), listAdapter);
        }

        @Override
        public final void bindViewHolder(ExpandableAdapter listAdapter, RecyclerView.ViewHolder holder, int position) {
            final IgnoreAppViewHolder ignoreAppViewHolder = (IgnoreAppViewHolder) holder;
            ignoreAppViewHolder.title.setText(this.label);
            // The icon is requested by package name, using the application context from AppContext
            // rather than the adapter's context.
            ImageLoader.with(AppContext.getContext()).load(this.packageName).into(ignoreAppViewHolder.icon);
        }
    }

    public static final class IgnoreAppViewHolder extends FlexibleViewHolder {
        ImageView icon;
        TextView title;

        public IgnoreAppViewHolder(View view, ExpandableAdapter listAdapter) {
            super(view, listAdapter, true);
            // Both views come from the R.layout.mz row inflated in createViewHolder.
            this.icon = (ImageView) view.findViewById(R.id.ard);
            this.title = (TextView) view.findViewById(R.id.are);
        }
    }
}
