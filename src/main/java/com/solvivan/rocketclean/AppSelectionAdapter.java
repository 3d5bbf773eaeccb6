/*
 * Backs the app picker's ListView with one row per AppEntry, showing the package icon, the label
 * and a checkbox. Each checkbox writes its state into that row's AppEntry and keeps the
 * package-private selectedPackages list in step. That list is what the owning activity reads when
 * the user confirms.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class AppSelectionAdapter extends BaseAdapter {
    /**
     * Holds each ticked package once, in the order it was ticked; the activity that owns this
     * adapter reads it directly.
     */
    ArrayList<String> selectedPackages;
    private Context context;
    private List<AppEntry> items;

    AppSelectionAdapter(Context context, List<AppEntry> items) {
        this.context = context;
        this.items = items;
        selectedPackages = new ArrayList<>();
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.b0, null);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.jn);
            holder.nameText = convertView.findViewById(R.id.e0);
            holder.checkBox = convertView.findViewById(R.id.jo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppEntry entry = items.get(position);
        // The listener is replaced before setChecked so that, on a recycled row, restoring the
        // checkbox state updates this row's entry and not the entry the row showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.selected = isChecked;
                if (!isChecked) {
                    selectedPackages.remove(entry.packageName);
                } else if (!selectedPackages.contains(entry.packageName)) {
                    selectedPackages.add(entry.packageName);
                }
            }
        });
        ImageLoader.with(AppContext.getContext()).load(entry.packageName).into(holder.iconView);
        holder.nameText.setText(entry.label);
        holder.checkBox.setChecked(entry.selected);

        return convertView;
    }

    static final class AppEntry {
        String label;
        String packageName;
        /**
         * Remembers the tick across view recycling, since getView restores the checkbox from it.
         */
        boolean selected;

        AppEntry(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            this.selected = false;
        }
    }

    final class ViewHolder {
        ImageView iconView;
        TextView nameText;
        CheckBox checkBox;
    }
}
