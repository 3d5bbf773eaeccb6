// Stand-in for the MoPub SDK native ads (com.mopub.nativeads): only the members the app calls. Loads
// answer on the main thread with a plain StaticNativeAd built from the ad unit id, or fail with
// NETWORK_NO_FILL for an empty id or one containing "invalid". No network.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import adstandin.StandIn;

/**
 * Prepared on a view, a tap on it counts as a click and the preparation as the impression.
 */
public class StaticNativeAd extends BaseNativeAd {
    private final String adUnitId;
    private final String iconImageUrl;
    private final String mainImageUrl;
    private View preparedView;

    StaticNativeAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        this.iconImageUrl = StandIn.iconFile(context);
        this.mainImageUrl = StandIn.imageFile(context);
    }

    public String getTitle() {
        return adUnitId;
    }

    public String getText() {
        return "MoPub ad " + adUnitId;
    }

    public String getCallToAction() {
        return "Learn more";
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    @Override
    public void prepare(View view) {
        preparedView = view;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeEventListener != null) {
                        nativeEventListener.onAdClicked();
                    }
                }
            });
        }
        if (nativeEventListener != null) {
            nativeEventListener.onAdImpressed();
        }
    }

    @Override
    public void clear(View view) {
        if (view != null && view == preparedView) {
            view.setOnClickListener(null);
        }
        preparedView = null;
    }

    @Override
    public void destroy() {
        nativeEventListener = null;
        preparedView = null;
    }
}
