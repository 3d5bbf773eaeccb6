/*
 * Adapts DrawerMenuItem rows for a ListView with two view types: normal rows inflated from a
 * layout with an icon and a label, and spacer rows built as empty 8 dp views that cannot be
 * selected.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the side drawer menu: icon and label, with the spacer row drawn as a small gap.
 */
public final class MenuAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SPACER = 1;

    private final Context context;
    private List<DrawerMenuItem> items;

    public MenuAdapter(Context context, List<DrawerMenuItem> items) {
        this.context = context;
        // The list is copied, so changes to the caller's list do not show up until setItems is
        // called.
        this.items = new ArrayList<>(items);
    }

    /**
     * Replaces the rows; call notifyDataSetChanged afterwards when the list is shown.
     */
    public final void setItems(List<DrawerMenuItem> items) {
        this.items = new ArrayList<>(items);
    }

    public final DrawerMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types mean the ListView hands back only a spacer view for a spacer and a row
        // view for an item. This is why getView can reuse convertView without checking its kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSpacer() ? TYPE_SPACER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Spacer rows cannot be clicked or selected.
        return !items.get(position).isSpacer();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerMenuItem item = items.get(position);
        if (item.isSpacer()) {
            if (convertView == null) {
                convertView = new View(context);
                // The gap is 8 dp converted to pixels. The parameters are set only when the view
                // is created, so reused spacers keep them.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        BitmapUtils.dpToPx(8)));
            }
            return convertView;
        }
        if (convertView == null) {
            // Passing the parent with false applies the ListView's layout parameters without
            // attaching the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.start_menu_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.start_menu_icon)).setImageResource(item.iconResId);
        ((TextView) convertView.findViewById(R.id.start_menu_label)).setText(item.label);
        return convertView;
    }
}
