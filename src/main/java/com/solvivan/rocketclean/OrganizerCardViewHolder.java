package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of the organizer's done-page cards (R.layout.organizer_done_card): icon, title,
 * description, action text, and a hidden row of app icon slots for the apps whose notifications
 * were blocked. cardView is the clickable card.
 */
public final class OrganizerCardViewHolder extends CardHolder {
    public View cardView;
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView actionView;
    public ViewGroup appIconsContainer;
    public List<ImageView> appIconViews = new ArrayList<>();

    public OrganizerCardViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.organizer_card_container);
        iconView = (ImageView) itemView.findViewById(R.id.organizer_card_icon);
        titleView = (TextView) itemView.findViewById(R.id.organizer_card_title);
        descriptionView = (TextView) itemView.findViewById(R.id.organizer_card_description);
        actionView = (TextView) itemView.findViewById(R.id.organizer_card_action);
        appIconsContainer = (ViewGroup) itemView.findViewById(R.id.organizer_card_app_icons);
        for (int i = 0; i < appIconsContainer.getChildCount(); i++) {
            appIconViews.add((ImageView) appIconsContainer.getChildAt(i));
        }
    }

    public static View inflateView(Context context) {
        // Callers pass no parent: the FrameLayout only lends its layout params, so the card keeps
        // the layout's match_parent width that a null parent drops.
        return LayoutInflater.from(context).inflate(R.layout.organizer_done_card, new FrameLayout(context), false);
    }

    /**
     * Cards of this holder share one view type, the layout id.
     */
    public static int getLayoutId() {
        return R.layout.organizer_done_card;
    }

    /**
     * The action text takes the card's colour.
     */
    public void setAccentColor(int color) {
        actionView.setTextColor(color);
    }

    @Override
    public void reset() {
        cardView.setOnClickListener(null);
        actionView.setOnClickListener(null);
        appIconsContainer.setVisibility(View.GONE);
    }
}
