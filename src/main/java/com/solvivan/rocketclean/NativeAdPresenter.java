/*
 * Adapts one AdMob native ad to the native ad base class, holding either a content ad or an
 * app-install ad, chosen at construction. Text and image getters read whichever ad matches
 * adSourceType and return "" when nothing is available. createView wraps the caller's layout in
 * the matching AdMob ad view. It binds the title, body, action and icon views, filtered by the set
 * from registerClickableViews, plus the media view made by fillPrimaryView. On failure, or when
 * shouldUseDefaultView says so, it falls back to the base view. release destroys the ad and clears
 * every view reference.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

public final class NativeAdPresenter extends NativeAdInstance {
    private NativeAppInstallAd appInstallAd;
    private AppInstallAdView appInstallView;
    private ContentAd contentAd;
    private ContentAdView contentView;
    /**
     * Set only when a non-null ad is given. It selects which ad field every getter and createView
     * reads, and stays at its default when both arguments are null.
     */
    private int adSourceType;
    private String logTag = "AcbLog.AcbAdmobNativeAd";
    /**
     * Created lazily by fillPrimaryView and reused. createView binds it only when the container
     * has a primary view, so it can still be null there if fillPrimaryView was not called first.
     */
    private AdMediaView mediaView;
    /**
     * Views from the last registerClickableViews call. Null means no filter, so createView binds
     * every available view.
     */
    private Set<View> clickableViews;

    public NativeAdPresenter(AdContext adContext, ContentAd contentAd2, NativeAppInstallAd appInstallAd2) {
        super(adContext);
        // The content ad takes priority: if both arguments are non-null, only contentAd2 is kept
        // and the app-install ad is ignored.
        if (contentAd2 != null) {
            this.adSourceType = AdSourceType.CONTENT;
            this.contentAd = contentAd2;
        } else if (appInstallAd2 != null) {
            this.adSourceType = AdSourceType.APP_INSTALL;
            this.appInstallAd = appInstallAd2;
        } else {
            // With neither ad, every getter returns "", isMissingRequiredViews returns false and
            // createView falls through to the base view.
            AdLog.w(this.logTag, "set null ad");
        }
    }

    @Override
    public final View createView(NativeAdContainer nativeAdContainer, Context context, View view) {
        if (this.appInstallAd != null) {
            AdLog.i(getClass().getName(), "AppInstallAd " + (this.appInstallAd.getVideoController().hasVideoContent() ? "has Video Content" : "does not have Video Content"));
        } else if (this.contentAd != null) {
            AdLog.i(getClass().getName(), "ContentAd does not have Video Content");
        }
        // The base class decides when the default layout is used, and in that case no AdMob view
        // wrapping happens.
        if (shouldUseDefaultView(nativeAdContainer)) {
            return super.createView(nativeAdContainer, context, view);
        }
        try {
            if (this.adSourceType == AdSourceType.APP_INSTALL && this.appInstallAd != null) {
                AppInstallAdView installView = new AppInstallAdView(context);
                // A view is bound when no clickable set was registered or the set contains it
                if (nativeAdContainer.getAdTitleView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdTitleView()))) {
                    installView.setHeadlineView(nativeAdContainer.getAdTitleView());
                }
                if (nativeAdContainer.getAdBodyView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdBodyView()))) {
                    installView.setBodyView(nativeAdContainer.getAdBodyView());
                }
                if (nativeAdContainer.getAdActionView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdActionView()))) {
                    installView.setCallToActionView(nativeAdContainer.getAdActionView());
                }
                // The icon is bound only when the icon container also exposes an ImageView.
                if (nativeAdContainer.getAdIconView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdIconView())) && nativeAdContainer.getAdIconView().getImageView() != null) {
                    installView.setIconView(nativeAdContainer.getAdIconView().getImageView());
                }
                if (nativeAdContainer.getAdPrimaryView() != null) {
                    installView.setMediaView(this.mediaView);
                }
                // The ad is set after its asset views. The caller's layout is then added as a
                // child with its own width and height, or with WRAP_CONTENT (-2) for both when it
                // has no layout params.
                installView.setNativeAd(this.appInstallAd);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                installView.addView(view, layoutParams == null ? -2 : layoutParams.width, layoutParams == null ? -2 : layoutParams.height);
                installView.setVisibility(0);
                // Kept so release can clear the media view on this ad view before the ad is
                // destroyed.
                this.appInstallView = installView;
                return installView;
            }
            if (this.adSourceType == AdSourceType.CONTENT && this.contentAd != null) {
                ContentAdView contentAdView = new ContentAdView(context);
                if (nativeAdContainer.getAdTitleView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdTitleView()))) {
                    contentAdView.setHeadlineView(nativeAdContainer.getAdTitleView());
                }
                if (nativeAdContainer.getAdBodyView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdBodyView()))) {
                    contentAdView.setBodyView(nativeAdContainer.getAdBodyView());
                }
                if (nativeAdContainer.getAdActionView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdActionView()))) {
                    contentAdView.setCallToActionView(nativeAdContainer.getAdActionView());
                }
                if (nativeAdContainer.getAdIconView() != null && (this.clickableViews == null || this.clickableViews.contains(nativeAdContainer.getAdIconView())) && nativeAdContainer.getAdIconView().getImageView() != null) {
                    // For content ads, the icon container's image is bound as the logo, which
                    // matches getIconUrl reading the content ad's logo.
                    contentAdView.setLogoView(nativeAdContainer.getAdIconView().getImageView());
                }
                if (nativeAdContainer.getAdPrimaryView() != null) {
                    contentAdView.setMediaView(this.mediaView);
                }
                contentAdView.setNativeAd(this.contentAd);
                ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                contentAdView.addView(view, layoutParams2 == null ? -2 : layoutParams2.width, layoutParams2 == null ? -2 : layoutParams2.height);
                contentAdView.setVisibility(0);
                this.contentView = contentAdView;
                return contentAdView;
            }
        } catch (Throwable th) {
            try {
                ErrorReporter.getInstance().report(th);
            } catch (Throwable th2) {
            }
        }
        // Also reached when the type and the ad field disagree, for example when the constructor
        // got no ad or release already ran.
        return super.createView(nativeAdContainer, context, view);
    }

    public final void onAdClosed() {
        notifyClosed();
    }

    @Override
    public final void setInteractionFlags(int i, boolean z, NativeAdCallback nativeAdCallback) {
        // Clears every bit set in unsupportedFlags before passing the flags on, as i &
        // ~unsupportedFlags. For example, flags 0b0111 with unsupportedFlags 0b0010 become 0b0101.
        super.setInteractionFlags(i & (unsupportedFlags ^ -1), z, nativeAdCallback);
    }

    public final void onAdImpression() {
        trackImpression();
    }

    @Override
    public final String getTitle() {
        // When the first read is empty, the headline is read again and the outcome of that second
        // read is recorded in AdStats as success or failure. A non-empty first read records
        // nothing.
        String h = getHeadline();
        if (TextUtils.isEmpty(h)) {
            h = getHeadline();
            if (TextUtils.isEmpty(h)) {
                String[] params = {"result", "failure"};
                AdStats.record(params);
            } else {
                String[] params = {"result", "success"};
                AdStats.record(params);
            }
        }
        return h;
    }

    @Override
    public final String getBody() {
        CharSequence charSequence = null;
        NativeAppInstallAd v = this.appInstallAd;
        ContentAd g = this.contentAd;
        if (this.adSourceType == AdSourceType.APP_INSTALL && v != null) {
            charSequence = v.getBody();
        } else if (this.adSourceType == AdSourceType.CONTENT && g != null) {
            charSequence = g.getBody();
        }
        // Null from the ad becomes "", so callers never receive null.
        return charSequence == null ? "" : String.valueOf(charSequence);
    }

    @Override
    public final void prepare() {
    }

    /**
     * Subtitle and advertiser are not read from either ad type, so both are always empty.
     */
    @Override
    public final String getSubtitle() {
        return "";
    }

    @Override
    public final String getAdvertiser() {
        return "";
    }

    @Override
    public final String getCallToAction() {
        CharSequence charSequence = null;
        if (this.adSourceType == AdSourceType.APP_INSTALL && this.appInstallAd != null) {
            charSequence = this.appInstallAd.getCallToAction();
        } else if (this.adSourceType == AdSourceType.CONTENT && this.contentAd != null) {
            charSequence = this.contentAd.getCallToAction();
        }
        return charSequence == null ? "" : String.valueOf(charSequence);
    }

    @Override
    protected final void registerClickableViews(View view, List<View> list) {
        // Copied into a HashSet so createView's contains checks are constant time, and each call
        // replaces the previous set. The first argument is not used.
        this.clickableViews = new HashSet<>(list);
    }

    @Override
    public final boolean supportsCustomLayout() {
        return true;
    }

    @Override
    public final boolean isMissingRequiredViews(NativeAdContainer nativeAdContainer) {
        // Returns true when the container lacks a view the ad needs. The corner and AdChoices
        // views are always required; beyond them, a view is required only when the ad has the
        // matching asset. The checks stop at the first gap. For example, a content ad with a body
        // but no body view, and every other view present, returns true.
        boolean z = false;
        View adTitleView = nativeAdContainer.getAdTitleView();
        View adBodyView = nativeAdContainer.getAdBodyView();
        View adActionView = nativeAdContainer.getAdActionView();
        AcbNativeAdIconView adIconView = nativeAdContainer.getAdIconView();
        View adCornerView = nativeAdContainer.getAdCornerView();
        ViewGroup adChoiceView = nativeAdContainer.getAdChoiceView();
        if (this.adSourceType == AdSourceType.CONTENT && this.contentAd != null) {
            if (adCornerView == null || adChoiceView == null) {
                z = true;
            } else if (adTitleView == null && this.contentAd.getHeadline() != null) {
                z = true;
            } else if (adBodyView == null && this.contentAd.getBody() != null) {
                z = true;
            }
        } else if (this.adSourceType == AdSourceType.APP_INSTALL && this.appInstallAd != null) {
            if (adCornerView == null || adChoiceView == null) {
                z = true;
            } else if (adTitleView == null && this.appInstallAd.getHeadline() != null) {
                z = true;
            } else if (adIconView == null && this.appInstallAd.getIcon() != null) {
                z = true;
            } else if (adActionView == null && this.appInstallAd.getCallToAction() != null) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public final void release() {
        super.release();
        if (this.appInstallAd != null) {
            // When the ad has video and was bound to a view, the media view is cleared on that
            // view and the ad is set again before destroy.
            if (this.appInstallAd.getVideoController().hasVideoContent() && this.appInstallView != null) {
                this.appInstallView.setMediaView(null);
                this.appInstallView.setNativeAd(this.appInstallAd);
            }
            this.appInstallAd.destroy();
            this.appInstallAd = null;
        }
        if (this.contentAd != null) {
            if (this.contentAd.getVideoController().hasVideoContent() && this.contentView != null) {
                this.contentView.setMediaView(null);
                this.contentView.setNativeAd(this.contentAd);
            }
            this.contentAd.destroy();
            this.contentAd = null;
        }
        // The views are cleared even when their ad was already null, and the clickable set is
        // emptied before the reference is dropped.
        this.appInstallView = null;
        this.contentView = null;
        if (this.clickableViews != null) {
            this.clickableViews.clear();
        }
        this.clickableViews = null;
        this.mediaView = null;
    }

    /**
     * Used by getTitle. Returns "" rather than null when the ad or its headline is missing.
     */
    private String getHeadline() {
        CharSequence charSequence = null;
        if (this.adSourceType == AdSourceType.APP_INSTALL && this.appInstallAd != null) {
            charSequence = this.appInstallAd.getHeadline();
        } else if (this.adSourceType == AdSourceType.CONTENT && this.contentAd != null) {
            charSequence = this.contentAd.getHeadline();
        }
        return charSequence == null ? "" : String.valueOf(charSequence);
    }

    @Override
    public final String getIconUrl() {
        // App-install ads supply their icon and content ads their logo; in both cases only the
        // image's Uri is used.
        NativeAdData.ImageInfo b = null;
        if (this.adSourceType == AdSourceType.APP_INSTALL && this.appInstallAd != null) {
            b = this.appInstallAd.getIcon();
        } else if (this.adSourceType == AdSourceType.CONTENT && this.contentAd != null) {
            b = this.contentAd.getLogo();
        }
        if (b == null) {
            return "";
        }
        try {
            Uri uri = b.getUri();
            if (uri != null) {
                return uri.toString();
            }
        } catch (Error th) {
            try {
                ErrorReporter.getInstance().report(th);
            } catch (Throwable th2) {
            }
        }
        return "";
    }

    @Override
    public final String getImageUrl() {
        List<NativeAdData.ImageInfo> list = null;
        if (this.adSourceType == AdSourceType.APP_INSTALL && this.appInstallAd != null) {
            list = this.appInstallAd.getImages();
        } else if (this.adSourceType == AdSourceType.CONTENT && this.contentAd != null) {
            list = this.contentAd.getImages();
        }
        if (list == null || list.isEmpty()) {
            return "";
        }
        // Returns the first image with a non-null Uri, skipping null entries and images without
        // one. For example, [null, image without Uri, image with Uri] yields the third image's
        // Uri.
        for (NativeAdData.ImageInfo b : list) {
            if (b != null) {
                Uri uri = b.getUri();
                if (uri != null) {
                    return uri.toString();
                }
            }
        }
        return "";
    }

    @Override
    protected final void fillPrimaryView(Context context, AcbNativeAdPrimaryView acbNativeAdPrimaryView) {
        // One media view is reused across calls, so it is removed from any previous parent first,
        // since an Android View can belong to only one parent at a time.
        if (this.mediaView == null) {
            this.mediaView = new AdMediaView(context);
        }
        ViewParent parent = this.mediaView.getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(this.mediaView);
        }
        acbNativeAdPrimaryView.setMediaView(this.mediaView);
    }
}
