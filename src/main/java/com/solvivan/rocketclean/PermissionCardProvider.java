package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card that opens PrivacyConsentActivity. It is listed only while GDPR consent is required.
 */
public final class PermissionCardProvider implements CardProvider {

    @Override
    public final int getViewType() {
        return CardViewHolder.getViewType();
    }

    @Override
    public final RecyclerView.v createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.inflateView(context));
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.v holder) {
        if (holder instanceof CardViewHolder) {
            CardViewHolder h = (CardViewHolder) holder;
            String itemName = context.getResources().
                    getString(R.string.afa);
            h.titleView.setText(itemName);
            // The holder may be reused, so any previous description is cleared.
            h.descriptionView.setText(null);
            h.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    context.startActivity(new Intent(context, PrivacyConsentActivity.class));
                }
            });
        }
    }

    @Override
    public final boolean shouldShow() {
        return GdprManager.isRequired();
    }

    @Override
    public final void release() {
    }
}
