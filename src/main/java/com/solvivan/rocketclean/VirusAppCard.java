/*
 * Provides the safe-result card under the key "VirusApp". createViewHolder inflates the card
 * layout, and bindViewHolder fills its icon, badge, title and description with fixed resources.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Safe card shown when the app scan flagged no app.
 */
public final class VirusAppCard implements SafeCardFactory<SafeCardViewHolder> {

    @Override
    public SafeCardViewHolder createViewHolder(ToolbarBaseActivity activity) {
        // Inflated with a null parent, so the layout root's XML layout params are dropped and the
        // RecyclerView supplies its own.
        return new SafeCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.mv, null));
    }

    @Override
    public String getName() {
        return "VirusApp";
    }

    @Override
    public void bindViewHolder(ToolbarBaseActivity activity, RecyclerView.ViewHolder baseHolder) {
        // The cast assumes the holder came from createViewHolder; any other holder type throws
        // ClassCastException.
        SafeCardViewHolder holder = (SafeCardViewHolder) baseHolder;
        holder.iconImage.setImageResource(R.drawable.a0i);
        holder.badgeImage.setVisibility(View.VISIBLE);
        holder.titleText.setText(R.string.security_no_virus_title);
        holder.descriptionText.setText(R.string.security_no_virus_description);
    }
}
