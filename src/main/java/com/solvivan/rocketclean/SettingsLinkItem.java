/*
 * Supplies a settings card that opens JunkCleanActivity when its row is clicked. createViewHolder
 * makes a SettingsLinkViewHolder, and bindViewHolder fills its title and sets the click handler.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SettingsLinkItem implements CardProvider {
    @Override
    public final int getViewType() {
        return SettingsLinkViewHolder.getLayoutId();
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new SettingsLinkViewHolder(SettingsLinkViewHolder.inflate(context));
    }

    @Override
    public final void onRecycle() {

    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        // Other holder types are ignored instead of cast.
        if (!(holder instanceof SettingsLinkViewHolder)) {
            return;
        }
        final SettingsLinkViewHolder h = (SettingsLinkViewHolder) holder;
        h.title.setText(context.getResources().getString(R.string.f_));
        // The subtitle is set to empty explicitly so a reused holder shows no leftover text.
        h.subtitle.setText("");
        h.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Uses the context passed at bind time to start the activity.
                Intent intent = new Intent(context , JunkCleanActivity.class);
                context.startActivity(intent);
            }
        });
    }
}
