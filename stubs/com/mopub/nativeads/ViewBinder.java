// Stand-in for the MoPub SDK native ads (com.mopub.nativeads): only the members the app calls. Loads
// answer on the main thread with a plain StaticNativeAd built from the ad unit id, or fail with
// NETWORK_NO_FILL for an empty id or one containing "invalid". No network.
package com.mopub.nativeads;

public class ViewBinder {
    public final int layoutId;

    ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static final class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public ViewBinder build() {
            return new ViewBinder(layoutId);
        }
    }
}
