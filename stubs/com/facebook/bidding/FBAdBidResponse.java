// Stand-in for the Facebook bidding kit (com.facebook.bidding): only the members the app calls.
// A bid request answers on the main thread: for a valid app id and placement id it bids
// adstandin.StandIn.BID_PRICE, otherwise it fails. No network.
package com.facebook.bidding;

public class FBAdBidResponse {
    private final boolean success;
    private final double price;
    private final String placementId;
    private boolean notified;
    private boolean won;

    FBAdBidResponse(boolean success, double price, String placementId) {
        this.success = success;
        this.price = price;
        this.placementId = placementId;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return success ? price : 0.0;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * What the ad loads from: names the placement the bid was won for.
     */
    public String getPayload() {
        return success ? "bid:" + placementId : null;
    }

    public void notifyWin() {
        notified = true;
        won = true;
    }

    public void notifyLoss() {
        notified = true;
        won = false;
    }
}
