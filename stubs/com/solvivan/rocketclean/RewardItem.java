// Stand-in for the Google Mobile Ads SDK mediation API, under the name the app code uses: only the
// members the app code calls.
package com.solvivan.rocketclean;

/**
 * Google's RewardItem: the reward a rewarded video grants.
 */
public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }
}
