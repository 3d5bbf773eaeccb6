// Stand-in for the MoPub SDK native ads (com.mopub.nativeads): only the members the app calls. Loads
// answer on the main thread with a plain StaticNativeAd built from the ad unit id, or fail with
// NETWORK_NO_FILL for an empty id or one containing "invalid". No network.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener listener;

    NativeAd(final BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (listener != null) {
                    listener.onImpression(null);
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        baseNativeAd.destroy();
    }
}
