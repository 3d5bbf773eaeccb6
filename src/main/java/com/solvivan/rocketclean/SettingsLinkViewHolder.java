package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holder of a settings link row (R.layout.settings_link_item): a title and a subtitle; a tap on
 * root is the row's click. An empty subtitle is hidden.
 */
public final class SettingsLinkViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public TextView title;
    public TextView subtitle;

    public SettingsLinkViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        title = (TextView) itemView.findViewById(R.id.settings_link_title);
        subtitle = (TextView) itemView.findViewById(R.id.settings_link_subtitle);
    }

    public static View inflate(Context context) {
        // Callers pass no parent: the FrameLayout only lends its layout params, so the row keeps
        // the layout's match_parent width that a null parent drops.
        return LayoutInflater.from(context).inflate(R.layout.settings_link_item, new FrameLayout(context), false);
    }

    /**
     * Rows of this holder share one view type, the layout id.
     */
    public static int getLayoutId() {
        return R.layout.settings_link_item;
    }
}
