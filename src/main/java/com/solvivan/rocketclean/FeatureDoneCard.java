package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Done-page card that sends the user on to another feature: icon, title, body and action text in
 * a CardViewHolder; a tap on the card or its action opens the feature. Subclasses say when the
 * card is worth showing and which screen it opens. The texts are read once, when the card is
 * built.
 */
abstract class FeatureDoneCard implements AdPlacement<CardHolder> {
    private final String name;
    private final int iconRes;
    private final CharSequence title;
    private final CharSequence body;
    private final CharSequence action;
    private final int accentColor;

    /**
     * Set on the first bind, so the view event is logged once per card.
     */
    private boolean viewTracked;

    FeatureDoneCard(String name, int iconRes, int titleRes, int bodyRes, int actionRes, int accentColor) {
        Context context = AppContext.getContext();
        this.name = name;
        this.iconRes = iconRes;
        this.title = context.getString(titleRes);
        this.body = context.getString(bodyRes);
        this.action = context.getString(actionRes);
        this.accentColor = accentColor;
    }

    /**
     * The screen the card opens.
     */
    abstract Intent createIntent(Context context);

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getViewType() {
        return CardViewHolder.getViewType();
    }

    @Override
    public final CardHolder createViewHolder(Context context) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override
    public final void bind(final Context context, CardListAdapter adapter, CardHolder holder) {
        if (!(holder instanceof CardViewHolder)) {
            return;
        }
        CardViewHolder viewHolder = (CardViewHolder) holder;
        viewHolder.iconView.setImageResource(iconRes);
        viewHolder.titleView.setText(title);
        viewHolder.bodyView.setText(body);
        viewHolder.actionView.setText(action);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host page's own intent is tagged with the origin, as the other done cards do.
                if (context instanceof ToolbarBaseActivity) {
                    Intent hostIntent = ((ToolbarBaseActivity) context).getIntent();
                    if (hostIntent != null) {
                        hostIntent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                Intent intent = createIntent(context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                EventTracker.logEventWithParamArray("DoneCards_Clicked", "CardName", name);
            }
        };
        viewHolder.adContainer.setOnClickListener(listener);
        viewHolder.actionView.setOnClickListener(listener);
        viewHolder.setAccentColor(accentColor);
        if (!viewTracked) {
            viewTracked = true;
            EventTracker.logEventWithParamArray("DonePage_Card_Viewed", "CardName", name);
        }
    }

    @Override
    public void release() {
    }
}
