package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of a plain done-page card (R.layout.done_entrance_card): icon, title, body and an action
 * text, all inside adContainer, the clickable card.
 */
public final class CardViewHolder extends CardHolder {
    public ViewGroup adContainer;
    public ImageView iconView;
    public TextView titleView;
    public TextView bodyView;
    public TextView actionView;

    public CardViewHolder(View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.done_card_container);
        iconView = (ImageView) itemView.findViewById(R.id.done_card_icon);
        titleView = (TextView) itemView.findViewById(R.id.done_card_title);
        bodyView = (TextView) itemView.findViewById(R.id.done_card_body);
        actionView = (TextView) itemView.findViewById(R.id.done_card_action);
    }

    public static View createView(Context context) {
        // Callers pass no parent: the FrameLayout only lends its layout params, so the card keeps
        // the layout's match_parent width that a null parent drops.
        return LayoutInflater.from(context).inflate(R.layout.done_entrance_card, new FrameLayout(context), false);
    }

    /**
     * Cards of this holder share one view type, the layout id.
     */
    public static int getViewType() {
        return R.layout.done_entrance_card;
    }

    /**
     * The action text takes the card's colour.
     */
    public void setAccentColor(int color) {
        actionView.setTextColor(color);
    }

    @Override
    public void reset() {
        adContainer.setOnClickListener(null);
        actionView.setOnClickListener(null);
    }
}
