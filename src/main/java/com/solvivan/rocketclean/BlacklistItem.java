/*
 * One row model for the blacklist list, built in code as two text lines next to a switch.
 * bindViewHolder fills the texts and shows the switch only for types 1 to 3. It also wires row
 * clicks by type: a number row hands itself to onItemClicked, type 4 calls onClicked, and the
 * switch rows toggle their switch, which updates checked and notifies onCheckedChanged.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Row of the blacklist tab. Type 0 is a blacklisted number (title = name, summary = number), 1-3
 * are the blocking switches, 4 is a row that only opens a screen.
 */
public class BlacklistItem extends epr {
    public interface Listener {
        void onCheckedChanged(boolean checked);

        void onItemClicked(BlacklistItem item);

        void onClicked();
    }

    public final int type;
    public String title;
    public String summary;
    public String photoUri;
    public boolean checked;
    public Listener listener;
    public BlacklistCategory category;

    public BlacklistItem(int type) {
        this.type = type;
    }

    /**
     * On number rows the summary holds the number.
     */
    public String getNumber() {
        return summary;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getItemViewType() {
        // Type 1 keeps these rows apart from the category divider's type 2 in the same adapter.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout texts = new LinearLayout(parent.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(new TextView(parent.getContext()));
        texts.addView(new TextView(parent.getContext()));
        // The text column takes the remaining width (weight 1), so the switch sits at the end of
        // the row.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(new Switch(parent.getContext()));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        ((TextView) texts.getChildAt(0)).setText(title);
        ((TextView) texts.getChildAt(1)).setText(summary);
        Switch toggle = (Switch) row.getChildAt(1);
        // The old listener is cleared before setChecked, so a recycled view does not report the
        // bound value as a user change to the previous row's item.
        toggle.setOnCheckedChangeListener(null);
        toggle.setVisibility(type >= 1 && type <= 3 ? View.VISIBLE : View.GONE);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                checked = isChecked;
                if (listener != null) {
                    listener.onCheckedChanged(isChecked);
                }
            }
        });
        // Without a listener the whole row ignores taps, including the switch toggle.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (type == 0) {
                    listener.onItemClicked(BlacklistItem.this);
                } else if (type == 4) {
                    listener.onClicked();
                } else {
                    // Tapping a switch row flips the switch, which then runs the checked-change
                    // listener set above.
                    toggle.toggle();
                }
            }
        });
    }
}
