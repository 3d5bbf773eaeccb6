package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holder of a settings switch row (R.layout.settings_toggle_item): title, subtitle and the
 * switch. A tap anywhere on root is the row's click; the switch itself only shows the state.
 */
public final class OrganizerViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public TextView title;
    public TextView subtitle;
    public SwitchCompat toggle;

    public OrganizerViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        title = (TextView) itemView.findViewById(R.id.settings_toggle_title);
        subtitle = (TextView) itemView.findViewById(R.id.settings_toggle_subtitle);
        toggle = (SwitchCompat) itemView.findViewById(R.id.settings_toggle_switch);
    }

    public static View inflate(Context context) {
        // Callers pass no parent: the FrameLayout only lends its layout params, so the row keeps
        // the layout's match_parent width that a null parent drops.
        return LayoutInflater.from(context).inflate(R.layout.settings_toggle_item, new FrameLayout(context), false);
    }

    /**
     * Rows of this holder share one view type, the layout id.
     */
    public static int getLayoutId() {
        return R.layout.settings_toggle_item;
    }
}
