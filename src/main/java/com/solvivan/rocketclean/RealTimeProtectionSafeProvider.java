/*
 * Offers the real-time protection safe card when protection is on, creating a new factory each
 * time.
 */
package com.solvivan.rocketclean;

/**
 * Safe card provider for real-time protection.
 */
public final class RealTimeProtectionSafeProvider implements SafeCardProvider {

	@Override
	public String getName() {
		return "RealTimeProtection";
	}

	@Override
	public SafeCardFactory createCardFactory() {
		return new RealTimeProtectionSafeCardFactory();
	}

	@Override
	public boolean isAvailable() {
		// Reads the same flag as RealTimeProtectionDangerProvider, which requires it to be off.
		// The danger card and the safe card are therefore never both offered for one flag value.
		return IgnoreListManager.isRealTimeProtectionOn(AppContext.getContext());
	}
}
