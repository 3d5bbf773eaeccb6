// Stand-in for the MoPub SDK native ads (com.mopub.nativeads): only the members the app calls. Loads
// answer on the main thread with a plain StaticNativeAd built from the ad unit id, or fail with
// NETWORK_NO_FILL for an empty id or one containing "invalid". No network.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {
    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    NativeEventListener nativeEventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        this.nativeEventListener = listener;
    }

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();
}
