// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// Loads answer on the main thread with a plain ad built from the placement id, or with
// AdError.NO_FILL for an empty id or one containing "invalid". No network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import adstandin.StandIn;

/**
 * A loaded banner is a plain coloured view of the asked height; a tap reports a click.
 */
public class AdView extends RelativeLayout implements Ad {
    private String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInRequest.answer(this, placementId, listener, new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(StandIn.IMAGE_COLOR);
                setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(AdView.this);
                        }
                    }
                });
            }
        });
    }

    public void loadAdFromBid(String bidPayload) {
        placementId = StandInRequest.placementOf(bidPayload);
        loadAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public void destroy() {
        listener = null;
        setOnClickListener(null);
    }
}
