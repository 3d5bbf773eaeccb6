/*
 * Supplies a settings card that opens PrivacyConsentActivity when tapped, and that is visible only
 * while GdprManager reports consent as required.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PermissionCardProvider implements CardProvider {

    @Override
    public final int getViewType() {
        // The layout id of SettingsLinkViewHolder doubles as the view type, so cards sharing that
        // holder share one type.
        return SettingsLinkViewHolder.getLayoutId();
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new SettingsLinkViewHolder(SettingsLinkViewHolder.inflate(context));
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        // Holders of any other type are left untouched.
        if (holder instanceof SettingsLinkViewHolder) {
            SettingsLinkViewHolder h = (SettingsLinkViewHolder) holder;
            String itemName = context.getResources().
                    getString(R.string.afa);
            h.title.setText(itemName);
            // The subtitle is cleared because a recycled holder may still carry text from another
            // card.
            h.subtitle.setText(null);
            h.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    context.startActivity(new Intent(context, PrivacyConsentActivity.class));
                }
            });
        }
    }

    @Override
    public final boolean isVisible() {
        return GdprManager.isRequired();
    }

    @Override
    public final void onRecycle() {
    }
}
