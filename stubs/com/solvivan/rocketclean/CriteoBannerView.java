// Stand-in for the Criteo Publisher SDK, under the name the app code uses (other parts of the SDK
// are in the app tree, e.g. ConfigLoader with its listener): only the members the app calls. A
// banner load answers on the main thread: fetched for a zone id above 0, failed otherwise. No
// network.
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import adstandin.StandIn;

/**
 * Criteo's banner view. Its listener's methods carry the app's names; the events are: request
 * (onEndpointChanged), fetched (onFilterChanged), request failed (onAutorefreshChanged), displayed
 * (onPausePeriodChanged), clicked (onConfigReset). loadAd fetches the ad, requestAd shows it as a
 * plain coloured view.
 */
public class CriteoBannerView extends FrameLayout {
    public Context context;
    public String zoneId;
    public ConfigLoader.ConfigListener adListener;
    public boolean useLocalAd;
    public Runnable refreshRunnable;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CriteoBannerView(Context context) {
        super(context);
        this.context = context;
    }

    public ConfigLoader.ConfigListener getOnCriteoAdListener() {
        return adListener;
    }

    private boolean isValidZone() {
        try {
            return Integer.parseInt(zoneId) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                adListener.onEndpointChanged();
                if (isValidZone()) {
                    adListener.onFilterChanged();
                } else {
                    adListener.onAutorefreshChanged();
                }
            }
        });
    }

    public void requestAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!isValidZone()) {
                    if (adListener != null) {
                        adListener.onTryMaxRequestsChanged();
                    }
                    return;
                }
                setBackgroundColor(StandIn.IMAGE_COLOR);
                setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onConfigReset();
                        }
                    }
                });
                if (adListener != null) {
                    adListener.onPausePeriodChanged();
                }
            }
        });
    }
}
