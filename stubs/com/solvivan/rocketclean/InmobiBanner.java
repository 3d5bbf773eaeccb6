// Stand-in for the InMobi SDK, under the name the app code uses: only the members the app calls.
// A load answers on the main thread with a plain ad for a placement id above 0, or fails with
// NO_FILL for 0 or less. No network.
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstandin.StandIn;

/**
 * InMobi's InMobiBanner: a loaded banner is a plain coloured view; a tap reports a click.
 */
public class InmobiBanner extends FrameLayout {
    public abstract static class Listener {
        public void onAdLoadSucceeded(InmobiBanner banner) {
        }

        public void onAdLoadFailed(InmobiBanner banner, NativeError status) {
        }

        public void onAdClicked(InmobiBanner banner) {
        }
    }

    private final long placementId;
    private Listener listener;

    public InmobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId > 0 && SdkState.isInitialized()) {
                    setBackgroundColor(StandIn.IMAGE_COLOR);
                    setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAdClicked(InmobiBanner.this);
                            }
                        }
                    });
                    listener.onAdLoadSucceeded(InmobiBanner.this);
                } else {
                    listener.onAdLoadFailed(InmobiBanner.this, new NativeError(NativeError.StatusCode.NO_FILL));
                }
            }
        });
    }
}
