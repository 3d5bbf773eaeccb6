// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// Loads answer on the main thread with a plain ad built from the placement id, or with
// AdError.NO_FILL for an empty id or one containing "invalid". No network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import adstandin.StandIn;

/**
 * Holds a loaded flag set by a main-thread answer and serves fixed text and local image files for
 * it; unlike the Facebook SDK, nothing is fetched over the network, and the headline and body are
 * built from the placement id.
 */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        NONE, ALL
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    final Context context;
    String placementId;
    NativeAdListener listener;
    boolean loaded;
    private View registeredView;

    NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(MediaCacheFlag flag) {
        StandInRequest.answer(this, placementId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public void loadAdFromBid(String bidPayload, MediaCacheFlag flag) {
        placementId = StandInRequest.placementOf(bidPayload);
        loadAd(flag);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdHeadline() {
        return loaded ? placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Facebook ad " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }

    public String getAdvertiserName() {
        return loaded ? "Facebook" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(StandIn.iconFile(context), 64, 64) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(StandIn.imageFile(context), 320, 180) : null;
    }

    /**
     * Clicks on the given views are reported to the listener; the whole view counts as shown.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registeredView = view;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
        }
        // The impression is reported at once when the view is registered, whereas the Facebook SDK
        // reports it only once the ad view is actually shown on screen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        registeredView = null;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
        registeredView = null;
    }
}
