// Stand-in for the Facebook bidding kit (com.facebook.bidding): only the members the app calls.
// A bid request answers on the main thread: for a valid app id and placement id it bids
// adstandin.StandIn.BID_PRICE, otherwise it fails. No network.
package com.facebook.bidding;

public enum FBAdBidFormat {
    NATIVE, INTERSTITIAL, BANNER_HEIGHT_50, BANNER_HEIGHT_250
}
