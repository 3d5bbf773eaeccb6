package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One loaded native ad. Each ad network's adapter subclasses it with the ad's texts and images;
 * NativeAdContainer binds it to the slot views of a layout. It stays valid until its network's
 * expiry time, and release frees it.
 */
public abstract class NativeAdInstance extends AdInstance {
    /**
     * Interaction flags (see setInteractionFlags): the ad was clicked, shown, or closed by the
     * user.
     */
    public static final int FLAG_CLICK = 1;
    public static final int FLAG_IMPRESSION = 2;
    public static final int FLAG_CLOSE = 4;

    /**
     * Called on every click on one of the bound clickable views.
     */
    public OnClickListener clickListener;
    public boolean released;
    /**
     * Where release was called from; kept in debug builds only.
     */
    public Throwable cause;
    /**
     * True once bindView ran for the current binding; cleared by clearView.
     */
    protected boolean bound;
    /**
     * Told when the user closed the ad, e.g. the screen showing it.
     */
    public DismissListener dismissListener;
    /**
     * Flags this network cannot report; setInteractionFlags drops them.
     */
    protected int unsupportedFlags;
    private int interactionFlags;
    private NativeAdCallback interactionCallback;
    private final long loadTime = System.currentTimeMillis();
    private List<View> boundViews;

    protected NativeAdInstance(AdContext config) {
        super(config);
    }

    protected NativeAdInstance(AdContext config, float ecpm) {
        super(config);
        this.ecpm = ecpm;
    }

    public interface OnClickListener {
        void onClicked();
    }

    public interface DismissListener {
        void onAdDismissed(AdInstance ad);
    }

    /**
     * Told of the interactions asked for with setInteractionFlags.
     */
    public interface NativeAdCallback {
        void onInteraction(NativeAdInstance ad, int flag);
    }

    public abstract String getTitle();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public String getSubtitle() {
        return "";
    }

    /**
     * Link of the network's "AdChoices" page, null when it brings its own AdChoices view.
     */
    public String getAdChoicesLink() {
        return null;
    }

    public final AdContext getConfig() {
        return config;
    }

    /**
     * True once the network's expiry time has passed since the load (never for an expiry of 0),
     * or once the expiry timer marked the ad expired.
     */
    @Override
    public boolean isExpired() {
        int expireSeconds = config.vendor.getExpireSeconds();
        return expired || (expireSeconds > 0 && System.currentTimeMillis() - loadTime >= expireSeconds * 1000L);
    }

    @Override
    public boolean isCompatible(Object target) {
        return this == target;
    }

    /**
     * Slots clickable when the placement config has no "clickableViews": names as in
     * NativeAdContainer.fillAd.
     */
    public List<String> getDefaultClickableNames() {
        return new ArrayList<String>(Arrays.asList("title", "icon", "image", "callToAction"));
    }

    /**
     * Under the POLICY corner mode: whether this ad needs the app's "Ad" corner. Networks that draw
     * their own ad marking override this with false.
     */
    public boolean isCornerDefault() {
        return true;
    }

    /**
     * Whether the network lets the ad be drawn in the app's own layout; when not, createView shows
     * the content view as it is.
     */
    public boolean supportsCustomLayout() {
        return true;
    }

    /**
     * Whether the container lacks a view this network requires (e.g. its AdChoices view).
     */
    public boolean isMissingRequiredViews(NativeAdContainer container) {
        return false;
    }

    /**
     * The plain content view is used instead of the network's own ad view.
     */
    protected boolean shouldUseDefaultView(NativeAdContainer container) {
        return !supportsCustomLayout() || isMissingRequiredViews(container);
    }

    /**
     * Called before each binding, e.g. to register the ad with its network.
     */
    public void prepare() {
    }

    /**
     * Asks for (enabled) or stops (not enabled) callbacks of the flagged interactions; flags the
     * network cannot report are dropped by the override.
     */
    public void setInteractionFlags(int flags, boolean enabled, NativeAdCallback callback) {
        if (enabled) {
            interactionFlags |= flags;
        } else {
            interactionFlags &= ~flags;
        }
        interactionCallback = callback;
    }

    private void notifyInteraction(int flag) {
        if ((interactionFlags & flag) != 0 && interactionCallback != null) {
            interactionCallback.onInteraction(this, flag);
        }
    }

    /**
     * The user closed the ad (e.g. its network's full-screen view).
     */
    protected void notifyClosed() {
        notifyInteraction(FLAG_CLOSE);
        if (dismissListener != null) {
            dismissListener.onAdDismissed(this);
        }
    }

    /**
     * Fills the container's slots from this ad and makes the given views report clicks. When
     * impressionTracked is false, binding counts as the ad's impression.
     */
    public void bind(NativeAdContainer container, List<View> clickableViews, boolean impressionTracked, String tag) {
        this.uiTag = tag == null ? "" : tag;
        prepare();
        setText(container.getAdTitleView(), getTitle());
        setText(container.getAdBodyView(), getBody());
        setText(container.getAdSubTitleView(), getSubtitle());
        setText(container.getAdActionView(), getCallToAction());
        if (container.getAdIconView() != null) {
            fillIconView(container.getContext(), container.getAdIconView());
        }
        if (container.getAdPrimaryView() != null) {
            fillPrimaryView(container.getContext(), container.getAdPrimaryView());
        }
        bindView(container);
        bound = true;
        registerClickableViews(container.getContentView(), clickableViews);
        if (!impressionTracked) {
            trackImpression();
            notifyInteraction(FLAG_IMPRESSION);
        }
    }

    /**
     * Network work once the slots are filled, e.g. letting the network track the content view.
     */
    protected void bindView(NativeAdContainer container) {
    }

    /**
     * Undoes bindView; called on release.
     */
    public void clearView() {
        bound = false;
    }

    /**
     * Shows the ad's icon image in the icon slot.
     */
    protected void fillIconView(Context context, AcbNativeAdIconView iconView) {
        iconView.setImageUrl(getIconUrl());
    }

    /**
     * Shows the ad's main image in the primary slot; networks with their own media view put that
     * there instead.
     */
    protected void fillPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
        primaryView.setImageUrl(getImageUrl());
    }

    /**
     * The view to add to the container. The default is the content view itself; networks that wrap
     * the layout in their own view override this.
     */
    public View createView(NativeAdContainer container, Context context, View contentView) {
        return contentView;
    }

    protected void registerClickableViews(View contentView, List<View> clickableViews) {
        boundViews = new ArrayList<View>(clickableViews);
        for (View view : boundViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });
        }
    }

    /**
     * A click on the ad, from a bound view or reported by its network.
     */
    public void onAdClicked() {
        notifyInteraction(FLAG_CLICK);
        if (clickListener != null) {
            clickListener.onClicked();
        }
    }

    /**
     * Detaches the click handling; the ad must not be shown again. Repeated calls do nothing.
     */
    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        if (AppContext.debug) {
            cause = new Throwable("released here");
        }
        if (boundViews != null) {
            for (View view : boundViews) {
                view.setOnClickListener(null);
            }
            boundViews = null;
        }
        clearView();
        clickListener = null;
        dismissListener = null;
        interactionCallback = null;
        super.release();
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
    }
}
