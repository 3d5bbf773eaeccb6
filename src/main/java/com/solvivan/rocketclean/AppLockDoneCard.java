/*
 * Supplies the App Lock card for the done-page card list, offered only while App Lock is not
 * enabled. bind fills the shared card holder with fixed texts and an icon. A tap on the card or
 * its action opens the App Lock guide with the card-list entrance value. The viewed event fires
 * once per card object, however often it is bound.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class AppLockDoneCard implements AdPlacement {
  /**
   * The texts are read from resources once, when the card object is created.
   */
  private CharSequence titleText = AppContext.getContext().getString(R.string.z1);
  private CharSequence bodyText = AppContext.getContext().getString(R.string.yx);
  private CharSequence actionText = AppContext.getContext().getString(R.string.yw);

  /**
   * Set on the first bind so that DonePage_Card_Viewed is logged once per instance.
   */
  private boolean viewTracked;

  /**
   * The card is only offered while App Lock is not enabled yet.
   */
  @Override public boolean isValid() {
    return !AppLockPrefs.isAppLockEnabled();
  }

  @Override public void release() {

  }

  @Override public CardHolder createViewHolder(Context context) {
    return new CardViewHolder(CardViewHolder.createView(context));
  }

  @Override public int getViewType() {
    return CardViewHolder.getViewType();
  }

  @Override public String getName() {
    return "AppLock";
  }

  @Override public void bind(final Context context, CardListAdapter adapter, CardHolder holder) {
    // Holders of any other type are left untouched.
    if (!(holder instanceof CardViewHolder)) {
      return;
    }

    CardViewHolder viewHolder = (CardViewHolder) holder;

    viewHolder.iconView.setImageResource(R.drawable.pp);
    viewHolder.titleView.setText(titleText);
    viewHolder.bodyView.setText(bodyText);
    viewHolder.actionView.setText(actionText);

    View.OnClickListener listener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tags the calling activity's own intent with origin "CardList" before the guide is
        // started.
        if (context instanceof ToolbarBaseActivity) {
          Intent intent = ((ToolbarBaseActivity) context).getIntent();
          if (intent != null) {
            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
          }
        }
        context.startActivity(new Intent(context, AppLockGuideActivity.class)
            .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_DONE_CARD_LIST"));

        EventTracker.logEventWithParamArray("DoneCards_Clicked",
            new String[] { "CardName", "AppLock" });
      }
    };
    // The container and the action button share one listener, so both taps behave and log the same
    // way.
    viewHolder.adContainer.setOnClickListener(listener);
    viewHolder.actionView.setOnClickListener(listener);

    viewHolder.setAccentColor(-16738680);

    if (!viewTracked) {
      viewTracked = true;

      EventTracker.logEventWithParamArray("DonePage_Card_Viewed",
          new String[] { "CardName", "AppLock" });
    }
  }
}
