/*
 * Shows a full-page native ad beneath a result card and picks its look from a remotely configured
 * style number. onCreate takes a cached ad, or finishes at once if none exists, and starts the
 * card's entrance animation. When the card reports it is shown, displayAdViewForAutoPilot maps the
 * number to a layout, button background, typeface and highlight effect, and hands them to one of
 * two show methods. A click on the ad queues a reload that onResume runs, so a fresh ad with the
 * same style appears when the user comes back. Every ad taken in is kept in loadedAds and released
 * in onDestroy.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.DonePageActivity4;
import com.solvivan.rocketclean.EntranceListener;
import com.solvivan.rocketclean.EntranceView;
import com.solvivan.rocketclean.NativeAdContainerView;
import com.solvivan.rocketclean.NativeAdLoaderWrapper;
import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.PlacementError;
import com.solvivan.rocketclean.PlainEntranceCard;
import com.solvivan.rocketclean.AutopilotConfig;
import com.bridazo.test.util.FontUtils;
import com.bridazo.test.module.donepage.DonePageAdManager;
import com.bridazo.test.module.donepage.view.ShimmerLayout;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.solvivan.rocketclean.EventTracker2;

public class PromoteAdStyleTestActivity extends DonePageActivity4 {
    /**
     * The ad currently bound to the view; both show methods fill from it, and loadAdThenRun swaps
     * it for a newer one.
     */
    private NativeAdWrapper nativeAd;
    /**
     * Every ad this activity has taken, including ones that have since been replaced, so that
     * onDestroy can release each of them.
     */
    List<NativeAdWrapper> loadedAds = new ArrayList<>();
    /**
     * Non-null only while a network load started by loadAdThenRun is in flight; loadAdThenRun
     * starts no new request while it is set.
     */
    NativeAdLoaderWrapper adLoader;

    private FrameLayout adContainer;
    private EntranceView resultView;
    /**
     * Full-screen layer that finishes the activity when tapped; it stays invisible and unclickable
     * until revealOverlay runs.
     */
    private View overlayView;

    private Handler handler = new Handler();

    /**
     * Reload queued by an ad click and run once on the next onResume, when the user returns from
     * the ad's destination.
     */
    private Runnable pendingAction;

    /**
     * Matches the "Content" attribute logged in onCreate.
     */
    @Override
    protected final String getContent() {
        return "FullAds";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bzb_done_promote_ad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(toolbarTitle);

        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        overlayView = findViewById(R.id.a34);
        // Hidden and unclickable at first, so a tap before the ad is shown does not close the
        // page.
        overlayView.setAlpha(0);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoteAdStyleTestActivity.this.finish();
            }
        });
        overlayView.setClickable(false);

        adContainer = (FrameLayout) findViewById(R.id.a35);

        // With no cached ad there is nothing to show, so the activity finishes; the early return
        // also skips the card setup that would otherwise run on a finishing activity.
        nativeAd = DonePageAdManager.getInstance().getCachedAd();

        if (nativeAd == null) {
            finish();
            return;
        }

        // Tracked from the start so that onDestroy releases this first ad too.
        loadedAds.add(nativeAd);

        FrameLayout topLayout = (FrameLayout) findViewById(R.id.xp);
        topLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.bzb_done_page_header));

        resultView = new PlainEntranceCard(this);
        resultView.setLabelTitle(labelTitle);
        resultView.setLabelSubtitle(labelSubtitle);
        // Sets the order of the page: the card animates in, reports itself shown, and only then is
        // the ad view built; a dismissal just plays the card's exit animation.
        resultView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceDismissed() {
                if (!isFinishing()) {
                    resultView.animateOut();
                }
            }

            @Override
            public void onEntranceShown() {
                if (!isFinishing()) {
                    displayAdViewForAutoPilot(PromoteAdStyleTestActivity.this);
                }
            }
        });
        // Starts the card animation after its first layout pass, when its size is known. The
        // listener removes itself first so that later layout passes do not restart it.
        resultView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Below API 16 only the older, misspelled removal method exists; both
                        // calls detach the same listener.
                        if (Build.VERSION.SDK_INT < 16) {
                            PromoteAdStyleTestActivity.this.resultView.getEntranceView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            PromoteAdStyleTestActivity.this.resultView.getEntranceView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }

                        if (!isFinishing()) {
                            resultView.startAnimation();
                        }
                    }
                });
        FrameLayout entranceParent = (FrameLayout) findViewById(R.id.xv);
        entranceParent.addView(resultView.getEntranceView());


        // 统计
        CustomEvent event = new CustomEvent("DonePage_Viewed");
        event.putCustomAttribute("Entrance", entrance);
        event.putCustomAttribute("Content", "FullAds");
        Answers.getInstance().logCustom(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed callback from loadAdThenRun so it cannot fire after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            // Stops an in-flight load so its callback does not swap ads on a destroyed activity.
            adLoader.cancel2();
        }
        adLoader = null;
        // Releases every ad collected over the page's life, not just the one on screen; the list
        // is empty if onCreate finished early.
        for (NativeAdWrapper ad : loadedAds) {
            ad.nativeAd.release();
        }
        loadedAds.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after running so the reload happens once per click, not on every resume.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFinishing()) {
            EventTracker2.logTopicEvent("topic-1504766154025", "ad_viewed");
        }
    }

    /**
     * Builds an ad view with title, body, main image, icon, ad-choice area and call-to-action
     * button, then places it in adContainer. Only buttonStyle values 4 to 6 change the button
     * background; any other value keeps the layout's own. When animate is true the view slides and
     * fades in, and the overlay fades in behind it; otherwise both appear at once. The highlight
     * effect starts once the view is in place.
     */
    private void showAdWithIcon(final int layoutId, final boolean animate, final boolean boldText,
            final boolean shimmer, final int buttonStyle) {
        final NativeAdContainerView adView =
                new NativeAdContainerView(this);

        // Inflated without a parent because the container view adopts it through setContentView.
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(layoutId, null);
        adView.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.s1);
        adView.setAdTitleView(title);
        TextView description = (TextView) view.findViewById(R.id.ae8);
        adView.setAdBodyView(description);
        AcbNativeAdPrimaryView mainImage = (AcbNativeAdPrimaryView) view.findViewById(R.id.ahd);
        // RGB_565 uses two bytes per pixel instead of four, halving image memory at the cost of
        // alpha.
        mainImage.setBitmapConfig(Bitmap.Config.RGB_565);
        mainImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adView.setAdPrimaryView(mainImage);
        AcbNativeAdIconView icon = (AcbNativeAdIconView) view.findViewById(R.id.ae7);
        icon.setBitmapConfig(Bitmap.Config.RGB_565);
        adView.setAdIconView(icon);

        adView.setAdChoiceView((ViewGroup) view.findViewById(R.id.ae_));

        final FlashButton cta = (FlashButton) view.findViewById(R.id.s3);
        adView.setAdActionView(cta);

        switch (buttonStyle) {
            case 4:
                cta.setBackgroundResource(R.drawable.bzb_ad_button_7);
                break;
            case 5:
                cta.setBackgroundResource(R.drawable.bzb_ad_button_6);
                break;
            case 6:
                cta.setBackgroundResource(R.drawable.bzb_ad_button_5);
                break;
        }

        // Bold text switches title and button to the bundled bold slab font and the body to
        // regular; otherwise only the button changes, to a medium sans-serif.
        if (boldText) {
            setBoldTypeface(title);
            setRegularTypeface(description);
            setBoldTypeface(cta);
        } else {
            setMediumTypeface(cta);
        }

        // A click queues a reload of the same style instead of reloading at once; onResume runs it
        // when the user returns, and loadAdThenRun calls this method again with the same arguments
        // once a new ad is ready.
        nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
            @Override
            public void onClicked() {
                /**
                 * Called when the user clicks on the ad.
                 * A new ad is loaded and shown when the user comes back.
                 */
                PromoteAdStyleTestActivity.this.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        loadAdThenRun(PromoteAdStyleTestActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                showAdWithIcon(layoutId, animate, boldText, shimmer, buttonStyle);
                            }
                        });
                    }
                };

                PromoteAdStyleTestActivity.this.reportFullPageClick();
                EventTracker2.logTopicEvent("topic-1504766154025", "ad_clicked");
            }
        });

        // The animated path hides the view until its fade starts; the plain path shows the overlay
        // straight away.
        if (animate) {
            view.setAlpha(0);
        } else {
            revealOverlay(false);
        }

        // The slide distance comes from view.getHeight(), which is only known after layout, so the
        // effects start here and the listener removes itself so they run once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Without animation the highlight starts at once; shimmer and flashing
                        // button are alternatives, never both. The button flash is given a repeat
                        // count of 10.
                        if (!animate) {
                            if (shimmer) {
                                ((ShimmerLayout) view.findViewById(R.id.ae9)).startShimmerAnimation();
                            } else {
                                cta.setRepeatCount(10);
                                cta.startFlash();
                            }
                        } else {
                            // Both animators wait 560 ms. The fade then takes 100 ms while the
                            // slide up from one view height below its resting place takes 200 ms,
                            // so the view is opaque before it stops moving.
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
                            alpha.setDuration(100);
                            alpha.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                            alpha.setStartDelay(560);
                            alpha.start();
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",
                                    view.getHeight(), 0);
                            translationY.setDuration(200);
                            translationY.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                            translationY.setStartDelay(560);
                            // The highlight effect waits until the slide ends so that it plays on
                            // a view at rest.
                            translationY.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (shimmer) {
                                        ((ShimmerLayout) view.findViewById(R.id.ae9)).startShimmerAnimation();
                                    } else {
                                        cta.setRepeatCount(10);
                                        cta.startFlash();
                                    }
                                }
                            });
                            translationY.start();

                            // The overlay becomes clickable now but fades in only after 600 ms,
                            // just behind the ad's own 560 ms delay.
                            revealOverlay(true);
                        }
                    }
                });

        // Converts 90 dp to pixels; on a density of 2.0 this pads the top by 180 px, leaving room
        // above the ad.
        int topMargin = (int) (90 * getResources().getDisplayMetrics().density);
        adContainer.setPadding(0, topMargin, 0, 0);

        // Clearing first makes a re-show after a reload replace the old ad view instead of
        // stacking a second one.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Filled last, after the views are registered and the click listener is set on the ad.
        adView.fillNativeAd2(nativeAd);
    }

    /**
     * Same flow as showAdWithIcon but with no icon view, button styles 0 to 3, and two shimmer
     * areas instead of one.
     */
    private void showAdWithoutIcon(final int layoutId, final boolean animate, final boolean boldText,
            final boolean shimmer, final int buttonStyle) {
        final NativeAdContainerView adView =
                new NativeAdContainerView(this);

        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(layoutId, null);
        adView.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.s1);
        adView.setAdTitleView(title);
        TextView description = (TextView) view.findViewById(R.id.ae8);
        adView.setAdBodyView(description);

        AcbNativeAdPrimaryView mainImage = (AcbNativeAdPrimaryView) view.findViewById(R.id.ahd);
        mainImage.setBitmapConfig(Bitmap.Config.RGB_565);
        mainImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adView.setAdPrimaryView(mainImage);

        adView.setAdChoiceView((ViewGroup) view.findViewById(R.id.ae_));

        final FlashButton cta = (FlashButton) view.findViewById(R.id.s3);
        adView.setAdActionView(cta);

        // Values outside 0 to 3 leave the button background defined in the layout.
        switch (buttonStyle) {
            case 0:
                cta.setBackgroundResource(R.drawable.bzb_ad_button_3);
                break;
            case 1:
                cta.setBackgroundResource(R.drawable.bzb_ad_button_4);
                break;
            case 2:
                cta.setBackgroundResource(R.drawable.bzb_ad_button_1);
                break;
            case 3:
                cta.setBackgroundResource(R.drawable.bzb_ad_button_2);
                break;
        }

        if (boldText) {
            setBoldTypeface(title);
            setRegularTypeface(description);
            setBoldTypeface(cta);
        } else {
            setMediumTypeface(cta);
        }

        nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
            @Override
            public void onClicked() {
                /**
                 * Called when the user clicks on the ad.
                 * A new ad is loaded and shown when the user comes back.
                 */
                PromoteAdStyleTestActivity.this.pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        loadAdThenRun(PromoteAdStyleTestActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                showAdWithoutIcon(layoutId, animate, boldText, shimmer, buttonStyle);
                            }
                        });
                    }
                };

                PromoteAdStyleTestActivity.this.reportFullPageClick();
                EventTracker2.logTopicEvent("topic-1504766154025", "ad_clicked");
            }
        });

        if (animate) {
            view.setAlpha(0);
        } else {
            revealOverlay(false);
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < 16) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // In shimmer mode both shimmer areas start together, here and after the
                        // slide-in below.
                        if (!animate) {
                            if (shimmer) {
                                ((ShimmerLayout) view.findViewById(R.id.ae9)).startShimmerAnimation();
                                ((ShimmerLayout) view.findViewById(R.id.aeb)).startShimmerAnimation();
                            } else {
                                cta.setRepeatCount(10);
                                cta.startFlash();
                            }
                        } else {
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
                            alpha.setDuration(100);
                            alpha.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                            alpha.setStartDelay(560);
                            alpha.start();
                            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY",
                                    view.getHeight(), 0);
                            translationY.setDuration(200);
                            translationY.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                            translationY.setStartDelay(560);
                            translationY.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (shimmer) {
                                        ((ShimmerLayout) view.findViewById(R.id.ae9)).startShimmerAnimation();
                                        ((ShimmerLayout) view.findViewById(R.id.aeb)).startShimmerAnimation();
                                    } else {
                                        cta.setRepeatCount(10);
                                        cta.startFlash();
                                    }
                                }
                            });
                            translationY.start();

                            revealOverlay(true);
                        }
                    }
                });

        int topMargin = (int) (90 * getResources().getDisplayMetrics().density);
        adContainer.setPadding(0, topMargin, 0, 0);

        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.fillNativeAd2(nativeAd);
    }

    /**
     * Makes the overlay tappable at once, whichever path is taken; only its visibility is delayed.
     * The animated path waits 600 ms and then fades it in over 300 ms.
     */
    private void revealOverlay(boolean animate) {
        overlayView.setClickable(true);
        if (!animate) {
            overlayView.setAlpha(1);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "alpha", 0, 1);
            animator.setDuration(300);
            animator.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
            animator.setStartDelay(600);
            animator.start();
        }
    }

    /**
     * The three helpers set only the typeface, leaving size and color as the layout defines them.
     */
    private static void setRegularTypeface(final TextView view) {
        view.setTypeface(FontUtils.getTypeface("fonts/RobotoSlab-Regular.ttf"));
    }

    private static void setBoldTypeface(final TextView view) {
        view.setTypeface(FontUtils.getTypeface("fonts/RobotoSlab-Bold.ttf"));
    }

    /**
     * The medium sans-serif family is requested only on API 21 and above; older versions fall back
     * to the plain sans-serif face.
     */
    private static void setMediumTypeface(final TextView view) {
        if (Build.VERSION.SDK_INT >= 21) {
            view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * Replaces the activity's ad and then runs the given action. A cached ad is used first, and
     * the action is delayed by 3000 ms and skipped if the activity is finishing by then. Otherwise
     * a network load runs, and the action runs at once when it succeeds. If a load is already in
     * flight, the call does nothing and the action is dropped.
     */
    static void loadAdThenRun(final PromoteAdStyleTestActivity activity, final Runnable run) {
        if (activity.adLoader == null) {
            NativeAdWrapper ad = DonePageAdManager.getInstance().getCachedAd();
            if (ad != null) {
                activity.loadedAds.add(ad);
                activity.nativeAd = ad;
                activity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            run.run();
                        }
                    }
                }, 3000);
            } else {
                // Stored on the activity so onDestroy can cancel it and so that repeated calls see
                // that a load is running.
                activity.adLoader = NativeAdManagerWrapper.createLoader("BoostDone");
                activity.adLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                    @Override
                    public void onSuccess(List<NativeAdWrapper> list) {
                        // Only a non-empty result replaces the ad. The first entry is used and
                        // added to loadedAds so it is released later.
                        if (list != null && !list.isEmpty()) {
                            activity.loadedAds.add(list.get(0));

                            activity.nativeAd = list.get(0);
                            activity.adLoader = null;

                            run.run();
                        }
                    }

                    // On failure the loader is cleared so a later click can try again. The action
                    // never runs, so the current ad stays on screen.
                    @Override
                    public void onFailure(PlacementError acbError) {
                        activity.adLoader = null;
                    }
                });
            }
        }
    }

    /**
     * Reads the style number from remote config, defaulting to 0 when it is missing or does not
     * parse. Numbers outside 0 to 31 close the page. The number splits into three parts: number /
     * 4 picks the layout, icon use and button style; bit 1 picks bold text; bit 0 picks shimmer
     * instead of the flashing button. For example, 13 gives the large icon layout, button 4,
     * regular text and shimmer; 22 gives the plain layout, button 1, bold text and a flashing
     * button.
     */
    static void displayAdViewForAutoPilot(PromoteAdStyleTestActivity activity) {
        int styleTypeNumber;
        try {
            styleTypeNumber = Integer.parseInt(
                    AutopilotConfig.getString("topic-1504766154025", "style_type_number", "0"));
        } catch (Exception e) {
            styleTypeNumber = 0;
        }

        if (styleTypeNumber < 0 || styleTypeNumber >= 32) {
            activity.finish();
            return;
        }


        // With the range checked above, this gives 0 to 7. Values 0 to 3 use layouts with an icon
        // and 4 to 7 use plain ones.
        int sizeNum = styleTypeNumber / 4;
        boolean useIcon;
        @LayoutRes
        int layoutId;
        int buttonStyle;
        switch (sizeNum) {
            case 0:
                layoutId = R.layout.bzb_ad_style_icon;
                buttonStyle = 4;
                useIcon = true;
                break;
            case 1:
                layoutId = R.layout.bzb_ad_style_icon;
                buttonStyle = 5;
                useIcon = true;
                break;
            case 2:
                layoutId = R.layout.bzb_ad_style_icon;
                buttonStyle = 6;
                useIcon = true;
                break;
            case 3:
                layoutId = R.layout.bzb_ad_style_icon_large;
                buttonStyle = 4;
                useIcon = true;
                break;
            case 4:
                layoutId = R.layout.bzb_ad_style_plain;
                buttonStyle = 0;
                useIcon = false;
                break;
            case 5:
                layoutId = R.layout.bzb_ad_style_plain;
                buttonStyle = 1;
                useIcon = false;
                break;
            case 6:
                layoutId = R.layout.bzb_ad_style_plain;
                buttonStyle = 2;
                useIcon = false;
                break;
            case 7:
                layoutId = R.layout.bzb_ad_style_plain_large;
                buttonStyle = 3;
                useIcon = false;
                break;

            default:
                layoutId = R.layout.bzb_ad_style_icon;
                buttonStyle = 1;
                useIcon = true;
                break;
        }

        boolean boldText;
        boolean shimmer;

        // The remainder 0 to 3 halved is 0 for 0 and 1 and 1 for 2 and 3. For example 7 % 4 = 3,
        // and 3 / 2 = 1, so the text is bold.
        switch (styleTypeNumber % 4 / 2) {
            case 0:
                boldText = false;
                break;
            case 1:
                boldText = true;
                break;
            default:
                boldText = false;
                break;
        }

        // Odd numbers shimmer; even ones flash the button instead.
        switch (styleTypeNumber % 2) {
            case 0:
                shimmer = false;
                break;
            case 1:
                shimmer = true;
                break;
            default:
                shimmer = false;
                break;
        }

        // Animation is always requested here, so the ad slides in and the overlay fades in after
        // it.
        if (useIcon) {
            activity.showAdWithIcon(layoutId, true, boldText, shimmer, buttonStyle);
        } else {
            activity.showAdWithoutIcon(layoutId, true, boldText, shimmer, buttonStyle);
        }
    }
}
