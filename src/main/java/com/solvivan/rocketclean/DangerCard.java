package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;

/**
 * Interface for danger cards shown in the security issue list.
 *
 * @param <VH> The type of ViewHolder this card uses
 */
public interface DangerCard<VH extends RecyclerView.ViewHolder> {

	/**
	 * Get the type identifier for this card.
	 *
	 * @return The card type identifier
	 */
	int getCardType();

	/**
	 * @return true if this card is always shown
	 */
	boolean isAlwaysShown();

	/**
	 * Get the layout resource ID for this card's ViewHolder.
	 *
	 * @return The layout resource ID
	 */
	int getLayoutId();

	/**
	 * Create a new ViewHolder instance for this card type.
	 *
	 * @param activity The activity context for inflating views
	 * @return A new ViewHolder instance
	 */
	VH createViewHolder(ToolbarBaseActivity activity);

	/**
	 * Check if this card's issue has been resolved.
	 *
	 * @param activity The activity context
	 * @return true if the card's issue has been resolved
	 */
	boolean isProtectionEnabled(ToolbarBaseActivity activity);

	/**
	 * Enable protection for this card (fix the security issue).
	 *
	 * @param activity The activity context
	 * @param callback Callback with result
	 */
	void enableProtection(ToolbarBaseActivity activity, CardResultCallback callback);

	/**
	 * Called when the card enters the list; it may do nothing.
	 */
	void onCardAttached();

	/**
	 * Called when the card leaves the list; it may do nothing.
	 */
	void onCardDetached();

	/**
	 * Bind data to the ViewHolder for display.
	 *
	 * @param activity    The activity context
	 * @param holder      The ViewHolder to bind to
	 * @param actions     Action callbacks for the card
	 */
	void bindViewHolder(ToolbarBaseActivity activity, RecyclerView.ViewHolder holder, CardActions actions);

	/**
	 * Get the unique name for this card type.
	 *
	 * @return The card name
	 */
	String getName();

	/**
	 * Callback for card result operations.
	 */
	interface CardResultCallback {
		/**
		 * May be called synchronously from within enableProtection.
		 */
		void onResult(boolean success);
	}

	/**
	 * Callbacks for user actions on a card.
	 */
	interface CardActions {
		/**
		 * Implementations pass null for these callbacks in some cases and check for it before each
		 * call.
		 */
		void onLearnMore();
		void onDismiss();
		void onDetailsOpened();
		void onBeforeClick();
		void onAfterClick();
	}
}
