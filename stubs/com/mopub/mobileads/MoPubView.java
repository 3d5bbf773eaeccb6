// Stand-in for the MoPub SDK: only the members the app calls. Loads answer on the main thread with a
// plain ad built from the ad unit id, or fail with NO_FILL for an empty id or one containing
// "invalid". No network.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstandin.StandIn;

/**
 * A loaded banner is a plain coloured view; a tap reports a click.
 */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private String keywords;
    private boolean autorefreshEnabled = true;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        this.autorefreshEnabled = enabled;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (StandIn.isValidId(adUnitId)) {
                    setBackgroundColor(StandIn.IMAGE_COLOR);
                    setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onBannerClicked(MoPubView.this);
                            }
                        }
                    });
                    listener.onBannerLoaded(MoPubView.this);
                } else {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        setOnClickListener(null);
    }
}
