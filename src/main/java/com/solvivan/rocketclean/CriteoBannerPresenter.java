/*
 * Presents a Criteo banner view as an express ad. When the banner is not flagged for a local ad,
 * createView asks it to fetch an ad, and repeats the fetch on the banner's handler when the config
 * enables refresh and sets an interval. When it is flagged, createView fills the banner with a
 * WebView that shows a bundled HTML asset and notifies the banner's listener. onAdImpression and
 * onAdClicked forward to the base class's tracking.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public final class CriteoBannerPresenter extends ExpressAdInstance {
    private CriteoBannerView bannerView;

    public CriteoBannerPresenter(AdContext adContext, CriteoBannerView criteoBannerView) {
        super(adContext);
        this.bannerView = criteoBannerView;
    }

    public final void onAdImpression() {
        trackImpression();
    }

    public final void onAdClicked() {
        super.handleClick();
    }

    @Override
    public final View createView(Context context) {
        CriteoBannerView view;
        if (this.bannerView != null) {
            final CriteoBannerView banner = this.bannerView;
            // A missing config, disabled refresh or absent interval each fall back to a single
            // requestAd call.
            if (!banner.useLocalAd) {
                if (CriteoConfig.current != null) {
                    if (CriteoConfig.current.refreshEnabled) {
                        if (CriteoConfig.current.refreshInterval != null) {
                            // Interval is configured in seconds
                            final int interval = Integer.parseInt(CriteoConfig.current.refreshInterval) * 1000;
                            banner.refreshRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    banner.requestAd();
                                    // The runnable posts itself again after each request, so
                                    // fetching repeats every interval for as long as it stays
                                    // queued on that handler.
                                    banner.handler.postDelayed(this, interval);
                                }
                            };
                            banner.handler.post(banner.refreshRunnable);
                        } else {
                            banner.requestAd();
                        }
                    } else {
                        banner.requestAd();
                    }
                } else {
                    banner.requestAd();
                }
            } else if (banner.useLocalAd) {
                banner.removeAllViews();
                WebView webView = new WebView(banner.getContext());
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the WebView fills the banner's
                // width and wraps its height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl("file:///android_asset/banner_ad.html");
                banner.addView(webView, params);
                if (banner.getOnCriteoAdListener() != null) {
                    ConfigLoader.ConfigListener listener = banner.getOnCriteoAdListener();
                    ConfigLoader.AdType adUnitType = ConfigLoader.AdType.BANNER;
                    listener.onFilterChanged();
                }
                banner.invalidate();
            }
            view = this.bannerView;
        } else {
            // With no banner, createView returns null and nothing is requested.
            view = null;
        }
        return view;
    }
}
