// Stand-in for the Facebook bidding kit (com.facebook.bidding): only the members the app calls.
// A bid request answers on the main thread: for a valid app id and placement id it bids
// adstandin.StandIn.BID_PRICE, otherwise it fails. No network.
package com.facebook.bidding;

import android.content.Context;

import adstandin.StandIn;

public class FBAdBidRequest {
    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    public void getFBBid(final BidResponseCallback callback) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                boolean valid = StandIn.isValidId(appId) && StandIn.isValidId(placementId) && format != null;
                callback.handleBidResponse(new FBAdBidResponse(valid, StandIn.BID_PRICE, placementId));
            }
        });
    }
}
