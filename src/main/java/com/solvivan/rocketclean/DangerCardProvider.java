package com.solvivan.rocketclean;

/**
 * Interface for danger card providers registered with SecurityCardManager.
 */
public interface DangerCardProvider {

	/**
	 * Get the unique name identifier for this card provider.
	 *
	 * @return The card provider name
	 */
	String getName();

	/**
	 * Check if this danger card should be shown.
	 *
	 * @return true if the card should be displayed
	 */
	boolean shouldShow();

	/**
	 * Create a new DangerCard instance for this provider.
	 *
	 * @return A new DangerCard instance
	 */
	DangerCard createCard();
}
