package com.solvivan.rocketclean;

/**
 * Interface for safe card providers registered with SecurityCardManager.
 */
public interface SafeCardProvider {

	/**
	 * Get the unique name identifier for this card provider.
	 *
	 * @return The card provider name
	 */
	String getName();

	/**
	 * Check if this feature's safe card is available.
	 *
	 * @return true if the feature is available
	 */
	boolean isAvailable();

	/**
	 * Create a card factory for this provider.
	 *
	 * @return A new SafeCardFactory instance
	 */
	SafeCardFactory createCardFactory();
}
