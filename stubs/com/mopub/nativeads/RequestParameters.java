// Stand-in for the MoPub SDK native ads (com.mopub.nativeads): only the members the app calls. Loads
// answer on the main thread with a plain StaticNativeAd built from the ad unit id, or fail with
// NETWORK_NO_FILL for an empty id or one containing "invalid". No network.
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, TEXT, MAIN_IMAGE, CALL_TO_ACTION_TEXT, ICON_IMAGE
    }

    public final EnumSet<NativeAdAsset> desiredAssets;
    public final String keywords;

    RequestParameters(Builder builder) {
        this.desiredAssets = builder.desiredAssets;
        this.keywords = builder.keywords;
    }

    public static final class Builder {
        EnumSet<NativeAdAsset> desiredAssets;
        String keywords;

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            this.desiredAssets = assets;
            return this;
        }

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
