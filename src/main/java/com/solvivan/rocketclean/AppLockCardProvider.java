/*
 * Picks the app-lock danger card: shouldShow stores an issue type in issueType and createCard
 * reads it, so shouldShow must run first.
 */
package com.solvivan.rocketclean;

public final class AppLockCardProvider implements DangerCardProvider {
    /**
     * 1 yields the recommend card; 0 and 2 both yield the unauthorized card.
     */
    private int issueType = 0;

    @Override
    public final DangerCard createCard() {
        if (this.issueType == 1) {
            return new AppLockRecommendCard();
        }
        return new AppLockUnauthorizedCard();
    }

    @Override
    public final String getName() {
        return "AppLock";
    }

    @Override
    public final boolean shouldShow() {
        this.issueType = 0;
        // With a real-time alert set, the unauthorized check is skipped even when no
        // recommendation qualifies.
        if (SecurityIssueStore.shouldShowRealTimeAlert()) {
            if (!AccountHelper.getRecommendPackages().isEmpty() && SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND")) {
                this.issueType = 1;
            }
        } else if (SecurityIssueStore.hasUnauthorizedApps() && SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED")) {
            this.issueType = 2;
        }
        if (this.issueType == 0) {
            return false;
        }
        return true;
    }
}
