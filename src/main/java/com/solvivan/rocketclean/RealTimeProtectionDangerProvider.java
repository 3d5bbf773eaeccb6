/*
 * Decides whether the real-time protection danger card appears, and creates a new card each time
 * it is asked.
 */
package com.solvivan.rocketclean;

/**
 * Danger card provider for Real-Time Protection.
 */
public final class RealTimeProtectionDangerProvider implements DangerCardProvider {

	@Override
	public String getName() {
		return "RealTimeProtection";
	}

	@Override
	public boolean shouldShow() {
		// True only when protection is off and the notice store still allows this issue key. When
		// protection is on, the store is not queried.
		return !IgnoreListManager.isRealTimeProtectionOn(AppContext.getContext())
				&& SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
	}

	@Override
	public DangerCard createCard() {
		return new RealTimeProtectionDangerCard();
	}
}
