package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of rows on the settings page. Items keep the order of addItem. The title is
 * shown as a header row above the items unless the section was made with showTitle false, and
 * only while at least one of its items is visible.
 */
public final class SettingsSection {
    private final int titleResId;
    private final boolean showTitle;
    private final List<CardProvider> items = new ArrayList<>();

    public SettingsSection(int titleResId) {
        this(titleResId, true);
    }

    public SettingsSection(int titleResId, boolean showTitle) {
        this.titleResId = titleResId;
        this.showTitle = showTitle;
    }

    public void addItem(CardProvider item) {
        items.add(item);
    }

    public int getTitleResId() {
        return titleResId;
    }

    public List<CardProvider> getItems() {
        return items;
    }

    /**
     * The header row (when shown) followed by the items.
     */
    public List<CardProvider> getRows() {
        List<CardProvider> rows = new ArrayList<>();
        if (showTitle) {
            rows.add(new Header());
        }
        rows.addAll(items);
        return rows;
    }

    /**
     * Title row of the section (R.layout.settings_section_header).
     */
    final class Header implements CardProvider {

        @Override
        public int getViewType() {
            return R.layout.settings_section_header;
        }

        @Override
        public boolean isVisible() {
            for (CardProvider item : items) {
                if (item.isVisible()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.settings_section_header, null);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void bindViewHolder(Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
            ((TextView) holder.itemView.findViewById(R.id.settings_section_title)).setText(titleResId);
        }

        @Override
        public void onRecycle() {
        }
    }
}
