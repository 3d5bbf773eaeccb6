package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Removing an entry also deletes its package from the persisted ignore list.
 */
public final class IgnoreAppAdapter extends ItemListAdapter<ListItem> {
    private Context context;
    private List<ListItem> items;

    public IgnoreAppAdapter(List<ListItem> list, Object obj, Context context) {
        super(list, obj);
        this.context = context;
        this.items = list;
    }

    @Override
    public final void removeItem(int position) {
        // The item is read before super.removeItem, because that call takes it out of the list.
        final IgnoreAppItem item = (IgnoreAppItem) this.items.get(position);
        IgnoreListManager.removeFromIgnoreList(this.context, item.packageName);
        super.removeItem(position);
    }

    public static final class IgnoreAppItem extends ListItem {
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
            // Equality depends on the label alone, so two packages with the same label compare
            // equal.
            return o instanceof IgnoreAppItem && ((IgnoreAppItem) o).label.equals(this.label);
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.mz;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ItemListAdapter listAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
            return new IgnoreAppViewHolder(layoutInflater.inflate(R.layout.mz, viewGroup, false), listAdapter);
        }

        @Override
        public final void bindViewHolder(ItemListAdapter listAdapter, RecyclerView.ViewHolder holder, int position) {
            final IgnoreAppViewHolder ignoreAppViewHolder = (IgnoreAppViewHolder) holder;
            ignoreAppViewHolder.title.setText(this.label);
            ImageLoader.with(AppContextHolder.getContext()).load(this.packageName).applyOptions().into(ignoreAppViewHolder.icon);
        }
    }

    public static final class IgnoreAppViewHolder extends ListItemViewHolder {
        ImageView icon;
        TextView title;

        public IgnoreAppViewHolder(View view, ItemListAdapter listAdapter) {
            super(view, listAdapter, true);
            this.icon = (ImageView) view.findViewById(R.id.ard);
            this.title = (TextView) view.findViewById(R.id.are);
        }
    }
}
