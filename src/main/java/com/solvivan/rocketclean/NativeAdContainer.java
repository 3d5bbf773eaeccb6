/*
 * A FrameLayout that an app fills with slot views through the setters and a content view through
 * setContentView, then hands a NativeAdInstance to fillAd. fillAd passes its work to
 * AppExecutors.execute, so those views must be set before that task runs. The task releases a
 * previously bound ad and turns the ad config's clickableViews settings into a list of slot views.
 * It then clears the container, optionally adds a top-left corner badge, binds the ad and adds the
 * view the ad creates. boundAd, clickableViews and the badge view persist between fills.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

/**
 * Holds the slot views an app assigns (title, icon, image and so on) and a content view; fillAd
 * binds a NativeAdInstance to them and may overlay an ad corner badge.
 */
public class NativeAdContainer extends FrameLayout {
    protected View adActionView;
    protected ViewGroup adArrowView;
    protected View adBodyView;
    protected ViewGroup adChoiceView;
    protected ImageView adCornerView;
    protected AcbNativeAdIconView adIconView;
    protected AcbNativeAdPrimaryView adPrimaryView;
    protected View adSubTitleView;
    protected View adTitleView;
    /**
     * Read by fillAd's debug check: while true, filling an ad that was already released throws in
     * debug builds.
     */
    boolean recycled = true;
    /**
     * The ad currently bound; a later fill with a different ad releases this one first.
     */
    protected NativeAdInstance boundAd;
    protected View contentView;
    /**
     * When false, fillAd adds no corner badge whatever the ad config says.
     */
    public boolean cornerEnabled = true;
    /**
     * Rebuilt on every fill and passed to the ad's bind call.
     */
    protected List<View> clickableViews;
    /**
     * getContext() works here because field initializers run after the FrameLayout constructor has
     * stored the context.
     */
    private final Logger logger = new Logger(getContext(), "NativeAdContainer");

    public NativeAdContainer(Context context) {
        super(context);
    }

    public View getAdActionView() {
        return this.adActionView;
    }

    public ViewGroup getAdArrowView() {
        return this.adArrowView;
    }

    public View getAdBodyView() {
        return this.adBodyView;
    }

    public ViewGroup getAdChoiceView() {
        return this.adChoiceView;
    }

    public View getAdCornerView() {
        return this.adCornerView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return this.adIconView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return this.adPrimaryView;
    }

    public View getAdSubTitleView() {
        return this.adSubTitleView;
    }

    public View getAdTitleView() {
        return this.adTitleView;
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Walks the view tree depth-first, clearing the click listener and clickable flag on the view
     * and every descendant. A null view is ignored.
     */
    public final void disableClicks(View view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setClickable(false);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    disableClicks(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * Accepts null or a view with no parent. A view that already has a parent is rejected with a
     * log, and the previous content view is kept.
     */
    public final void setContentView(View view) {
        if (view == null || view.getParent() == null) {
            this.contentView = view;
            return;
        }
        logger.log("one Container can just one content, and content view shouldn't with parent");
    }

    /**
     * Returns at once; the binding runs in the task given to AppExecutors.execute. That task runs
     * inside a performance trace, which the finally block ends on every path, including a thrown
     * exception.
     */
    public void fillAd(final NativeAdInstance nativeAd, final String tag) {
        AppExecutors.instance.get();
        AppExecutors.execute(new Runnable() {
            public final void run() {
                String traceId = PerformanceTraceManager.startTrace("fillNativeAd");
                try {
                    // Uses the ad's stored cause as the exception's cause, so the release site
                    // shows in the stack trace.
                    if (AppContext.debug && nativeAd.released && recycled) {
                        throw new RuntimeException(nativeAd.getConfig().name + " has released", nativeAd.cause);
                    } else if (contentView == null) {
                        logger.log("fill ad need content view");
                        Map<String, String> paramsFor;
                        if (!false) {
                            paramsFor = AdEventReporter.createParams(nativeAd.getConfig());
                            paramsFor.put("reason", "appContentView is empty");
                            AdEventReporter.report("ad_show_failed", paramsFor, 1);
                        }
                    } else {
                        // Detaches the content view from any earlier parent so it can be handed to
                        // the ad again.
                        if (contentView.getParent() != null && (contentView.getParent() instanceof ViewGroup)) {
                            ((ViewGroup) contentView.getParent()).removeView(contentView);
                        }
                        // An old ad other than the new one is released, and click wiring is stripped
                        // from the reused content view before the new ad binds to it.
                        if (boundAd != null) {
                            if (boundAd != nativeAd) {
                                boundAd.release();
                            }
                            disableClicks(contentView);
                        }
                        boundAd = nativeAd;
                        List<String> clickConfig = new ArrayList();
                        // An absent or empty clickableViews map uses the ad's default names, and a
                        // map with "all" true adds every slot plus content. Otherwise each of the
                        // six slots is included unless its flag is false, and content is never
                        // included. A map of {icon: false} yields image, title, body, subtitle and
                        // callToAction.
                        Map<String, Object> clickableConfig = ConfigValues.getMap(boundAd.getConfig().settings, "clickableViews");
                        if (clickableConfig == null || clickableConfig.size() <= 0) {
                            clickConfig = boundAd.getDefaultClickableNames();
                        } else if (!ConfigValues.getBoolean(boundAd.getConfig().settings, false, "clickableViews", "all")) {
                            if (ConfigValues.getBoolean(boundAd.getConfig().settings, true, "clickableViews", "image")) {
                                clickConfig.add("image");
                            }
                            if (ConfigValues.getBoolean(boundAd.getConfig().settings, true, "clickableViews", "icon")) {
                                clickConfig.add("icon");
                            }
                            if (ConfigValues.getBoolean(boundAd.getConfig().settings, true, "clickableViews", "title")) {
                                clickConfig.add("title");
                            }
                            if (ConfigValues.getBoolean(boundAd.getConfig().settings, true, "clickableViews", "body")) {
                                clickConfig.add("body");
                            }
                            if (ConfigValues.getBoolean(boundAd.getConfig().settings, true, "clickableViews", "subtitle")) {
                                clickConfig.add("subtitle");
                            }
                            if (ConfigValues.getBoolean(boundAd.getConfig().settings, true, "clickableViews", "callToAction")) {
                                clickConfig.add("callToAction");
                            }
                        } else {
                            clickConfig.add("image");
                            clickConfig.add("icon");
                            clickConfig.add("title");
                            clickConfig.add("body");
                            clickConfig.add("subtitle");
                            clickConfig.add("callToAction");
                            clickConfig.add("content");
                        }
                        clickableViews = new ArrayList();
                        // Names become views in list order. A name whose slot is unset, or one not
                        // matched below, adds nothing.
                        for (String cIndex : clickConfig) {
                            if ("content".equals(cIndex) && contentView != null) {
                                clickableViews.add(contentView);
                            } else if ("image".equals(cIndex) && adPrimaryView != null) {
                                clickableViews.add(adPrimaryView);
                            } else if ("title".equals(cIndex) && adTitleView != null) {
                                clickableViews.add(adTitleView);
                            } else if ("subtitle".equals(cIndex) && adSubTitleView != null) {
                                clickableViews.add(adSubTitleView);
                            } else if ("body".equals(cIndex) && adBodyView != null) {
                                clickableViews.add(adBodyView);
                            } else if ("icon".equals(cIndex) && adIconView != null) {
                                clickableViews.add(adIconView);
                            } else if ("callToAction".equals(cIndex) && adActionView != null) {
                                clickableViews.add(adActionView);
                            }
                        }
                        // Clears the previous badge and ad view before rebuilding the layout.
                        removeAllViews();
                        // Without a corner config (or with the policy mode) the ad decides; ALLSHOW always shows it
                        if (cornerEnabled) {
                            if (boundAd.getConfig().vendor.corner == null || boundAd.getConfig().vendor.corner.type == AdCornerConfig.Mode.POLICY) {
                                if (boundAd.isCornerDefault()) {
                                    // The badge ImageView is created once and reused on later
                                    // fills.
                                    if (adCornerView == null) {
                                        adCornerView = new ImageView(getContext());
                                        adCornerView.setImageResource(R.drawable.lib_adcorner_lefttop);
                                    }
                                    // -2 is WRAP_CONTENT for both width and height.
                                    addView(adCornerView, -2, -2);
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adCornerView.getLayoutParams();
                                    // 51 is Gravity.TOP (48) combined with Gravity.LEFT (3),
                                    // pinning the badge to the top-left corner.
                                    lp.gravity = 51;
                                    adCornerView.setLayoutParams(lp);
                                }
                            } else if (boundAd.getConfig().vendor.corner.type == AdCornerConfig.Mode.ALLSHOW) {
                                if (adCornerView == null) {
                                    adCornerView = new ImageView(getContext());
                                    adCornerView.setImageResource(R.drawable.lib_adcorner_lefttop);
                                }
                                addView(adCornerView, -2, -2);
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adCornerView.getLayoutParams();
                                lp.gravity = 51;
                                adCornerView.setLayoutParams(lp);
                            }
                        }
                        boundAd.bind(NativeAdContainer.this, clickableViews, false, tag);
                        // The content view's layout params are read before createView runs. If
                        // there are none, both dimensions fall back to WRAP_CONTENT (-2).
                        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                        View nativeView = boundAd.createView(NativeAdContainer.this, getContext(), contentView);
                        // A content view with MATCH_PARENT (-1) width and a 200 px height gives an
                        // ad view added at -1 by 200.
                        int width = layoutParams == null ? -2 : layoutParams.width;
                        int height = layoutParams == null ? -2 : layoutParams.height;
                        addView(nativeView, width, height);
                        // The badge was added before the ad view, so it is raised to draw on top
                        // of it.
                        if (adCornerView != null) {
                            adCornerView.bringToFront();
                        }
                    }
                } finally {
                    PerformanceTraceManager.endTrace(traceId);
                }
            }
        });
    }

    public void setAdActionView(View view) {
        this.adActionView = view;
    }

    public void setAdArrowView(ViewGroup viewGroup) {
        this.adArrowView = viewGroup;
    }

    /**
     * The body, subtitle and title setters take a TextView but store it as a plain View.
     */
    public void setAdBodyView(TextView textView) {
        this.adBodyView = textView;
    }

    public void setAdChoiceView(ViewGroup viewGroup) {
        this.adChoiceView = viewGroup;
    }

    public void setAdIconView(AcbNativeAdIconView view) {
        this.adIconView = view;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView view) {
        this.adPrimaryView = view;
    }

    public void setAdSubTitleView(TextView textView) {
        this.adSubTitleView = textView;
    }

    public void setAdTitleView(TextView textView) {
        this.adTitleView = textView;
    }
}
