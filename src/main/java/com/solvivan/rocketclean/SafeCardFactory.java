package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;

/**
 * Factory for safe cards.
 *
 * @param <T> The type of ViewHolder this card uses
 */
public interface SafeCardFactory<T extends RecyclerView.ViewHolder> {

	/**
	 * Create a new ViewHolder instance for this card type.
	 *
	 * @param activity The activity context for inflating views
	 * @return A new ViewHolder instance
	 */
	T createViewHolder(ToolbarBaseActivity activity);

	/**
	 * Get the unique name identifier for this card type.
	 *
	 * @return The card factory name
	 */
	String getName();

	/**
	 * Bind data to the ViewHolder and set up click listeners.
	 *
	 * @param activity   The activity context
	 * @param baseHolder The ViewHolder to bind to
	 */
	void bindViewHolder(ToolbarBaseActivity activity, RecyclerView.ViewHolder baseHolder);
}
