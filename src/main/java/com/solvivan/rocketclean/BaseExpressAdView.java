package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

import java.util.List;

/**
 * Shows the ads of one express ad placement in a fixed template (layout nr), one at a time. With
 * auto switch on, the next ad is loaded that many seconds after each load ends.
 */
public class BaseExpressAdView extends FrameLayout {

    /**
     * Result of each load: onAdLoaded when an ad was shown, onAdFailed with the reason otherwise.
     */
    public interface AdLoadCallback {
        void onAdLoaded();

        void onAdFailed(BaseExpressAdView adView, AdError3 error);
    }

    protected final String adPlacement;
    protected final String uiTag;
    private final LayoutConfig template;
    private AdViewListener viewListener;
    private AdLoadCallback loadCallback;
    private int autoSwitchSeconds;
    private NativeAdRequest loader;
    private NativeAdInstance shownAd;
    private boolean released;
    private final Runnable switchAd = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public BaseExpressAdView(Context context, String adPlacement, String uiTag) {
        super(context);
        this.adPlacement = adPlacement;
        this.uiTag = uiTag;
        template = new LayoutConfig(R.layout.nr);
        template.headlineId = R.id.gn;
        template.adContentId = R.id.f8;
        template.adIconId = R.id.ahc;
        template.ctaId = R.id.f7;
        template.mediaViewId = R.id.a8f;
        template.adChoicesId = R.id.qd;
    }

    public void setExpressAdViewListener(AdViewListener listener) {
        this.viewListener = listener;
    }

    public void setLoadCallback(AdLoadCallback callback) {
        this.loadCallback = callback;
    }

    /**
     * Seconds between ad switches; 0 or less turns switching off.
     */
    public void setAutoSwitchAd(int seconds) {
        this.autoSwitchSeconds = seconds;
        if (seconds <= 0) {
            removeCallbacks(switchAd);
        }
    }

    /**
     * Requests one ad; a request still running is dropped. The shown ad stays until a new one
     * arrives.
     */
    public void loadAd() {
        if (released) {
            return;
        }
        removeCallbacks(switchAd);
        if (loader != null) {
            loader.cancel();
        }
        // The view loads the ad placement it was given, whether or not an app placement activated
        // it in this process.
        AdProvider.getInstance().enablePlacements(adPlacement);
        final NativeAdRequest request = AdProvider.getInstance().getLoader(adPlacement);
        loader = request;
        request.load(1, new NativeAdRequest.Callback() {
            private boolean shown;

            @Override
            public void onAdReceived(NativeAdRequest adLoader, List<NativeAdInstance> ads) {
                for (NativeAdInstance ad : ads) {
                    if (!shown && !released) {
                        shown = true;
                        showAd(ad);
                    } else {
                        ad.release();
                    }
                }
            }

            @Override
            public void onAdFinished(NativeAdRequest adLoader, AdError3 error) {
                loader = null;
                if (loadCallback != null) {
                    if (shown) {
                        loadCallback.onAdLoaded();
                    } else {
                        loadCallback.onAdFailed(BaseExpressAdView.this,
                                error != null ? error : AdErrors.createErrorByCode(20));
                    }
                }
                if (autoSwitchSeconds > 0 && !released) {
                    postDelayed(switchAd, autoSwitchSeconds * 1000L);
                }
            }
        });
    }

    /**
     * Stops loading and switching and releases the shown ad; the view shows nothing afterwards.
     */
    public void release() {
        released = true;
        removeCallbacks(switchAd);
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        if (shownAd != null) {
            shownAd.release();
            shownAd = null;
        }
        removeAllViews();
    }

    /**
     * True while an ad is shown.
     */
    public boolean hasAd() {
        return shownAd != null;
    }

    private void showAd(NativeAdInstance ad) {
        View content = LayoutInflater.from(getContext()).inflate(template.layoutId, null);
        NativeAdContainerView container = new NativeAdContainerView(getContext());
        container.setContentView(content);
        container.setAdTitleView((TextView) content.findViewById(template.headlineId));
        container.setAdBodyView((TextView) content.findViewById(template.adContentId));
        container.setAdIconView((AcbNativeAdIconView) content.findViewById(template.adIconId));
        container.setAdPrimaryView((AcbNativeAdPrimaryView) content.findViewById(template.mediaViewId));
        container.setAdActionView(content.findViewById(template.ctaId));
        container.setAdChoiceView((ViewGroup) content.findViewById(template.adChoicesId));
        ad.clickListener = new NativeAdInstance.OnClickListener() {
            @Override
            public void onClicked() {
                if (viewListener != null) {
                    viewListener.onAdClicked(BaseExpressAdView.this);
                }
            }
        };
        if (shownAd != null) {
            shownAd.release();
        }
        shownAd = ad;
        removeAllViews();
        addView(container);
        container.fillAd(ad, uiTag);
        if (viewListener != null) {
            viewListener.onAdShown(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(switchAd);
    }
}
