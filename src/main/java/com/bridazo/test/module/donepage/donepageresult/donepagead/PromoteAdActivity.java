/*
 * Shows a full-screen native ad on the done page. onCreate takes the cached ad from
 * DonePageAdManager and finishes at once if there is none. Otherwise it adds an entrance card, and
 * showAdView renders the ad into contentContainer when the card reports it was shown. When an
 * interstitial controller exists, it is shown or loaded right away, with entranceView.animateOut
 * as its runnable. Clicking the ad calls loadAd, which gets the next ad and rebuilds the view.
 * Every ad taken is kept in adList so that onDestroy can release them all, along with the loader,
 * the handler posts and the interstitial.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagead;

import com.solvivan.rocketclean.EventTracker2;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.DonePageActivity4;
import com.solvivan.rocketclean.EntranceListener;
import com.solvivan.rocketclean.EntranceView;
import com.solvivan.rocketclean.InterstitialCounter;
import com.solvivan.rocketclean.NativeAdContainerView;
import com.solvivan.rocketclean.NativeAdLoaderWrapper;
import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.PlainEntranceCard;
import com.solvivan.rocketclean.AdConfig;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.PlacementError;
import com.bridazo.test.module.donepage.DonePageAdManager;
import com.bridazo.test.module.donepage.DonePageConfig;
import com.bridazo.test.module.donepage.InterstitialAdController;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

/**
 * entrance, toolbarTitle, labelTitle, labelSubtitle and reportFullPageClick are not declared here
 * and come from DonePageActivity4.
 */
public class PromoteAdActivity extends DonePageActivity4 {

    /**
     * Starts transparent and unclickable. Only showCloseButton makes it usable.
     */
    private View closeView;

    /**
     * The ad that showAdView renders. loadAd and AdLoadCallback replace it before each re-render.
     */
    NativeAdWrapper currentAd;
    /**
     * Set again by each showAdView call. Its running flag is cleared when a newer ad arrives and
     * in onDestroy.
     */
    FlashButton flashButton;

    /**
     * Non-null only while a load is in flight. Both callbacks and onDestroy set it back to null.
     */
    NativeAdLoaderWrapper adLoader;
    /**
     * Holds every ad this activity has taken, including replaced ones. They are released together
     * in onDestroy, not when they are swapped out.
     */
    List<NativeAdWrapper> adList = new ArrayList<>();

    private EntranceView entranceView;
    /**
     * Read from the intent extra, with false as the default. When true, the ad slides in and the
     * close button fades in. When false, the close button appears at once.
     */
    private boolean removeEntranceAnimator;
    /**
     * Stays null when ads are removed or promotion is disabled. Every later use checks for that.
     */
    private InterstitialAdController interstitialAd;

    FrameLayout contentContainer;

    /**
     * onDestroy clears all of its posts: the delayed ad show and the preload.
     */
    Handler handler = new Handler();

    /**
     * The same "FullAds" label is passed to the interstitial controller and to the DonePage_Viewed
     * event.
     */
    @Override
    protected final String getContent() {
        return "FullAds";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_done_promote_ad);
        AdConfig.load();
        if (!AdConfig.hasRemovedAds() && DonePageConfig.isPromoteEnabled()) {
            // The controller exists only under these two conditions. The rest of the class treats
            // null as "no interstitial".
            interstitialAd = new InterstitialAdController(this, entrance, "FullAds");
        }

        // title
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
            toolbar.setTitle(toolbarTitle);
            setSupportActionBar(toolbar);
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // close
        {
            closeView = findViewById(R.id.a34);
            closeView.setAlpha(0);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Analytics.logEvent("Btn_DonePage_Close_Clicked");
                    finish();
                }
            });
            // This must come after setOnClickListener, because setting a click listener makes a
            // View clickable again.
            closeView.setClickable(false);
        }

        // content container
        {
            contentContainer = (FrameLayout) findViewById(R.id.a35);
        }

        // DonePage Entrance
        currentAd = DonePageAdManager.getInstance().getCachedAd();
        if (currentAd == null) {
            // With nothing to show, the activity finishes before the entrance is built.
            // entranceView stays null, which onDestroy checks for.
            finish();
            return;
        } else {
            // Added to adList so that onDestroy releases it.
            adList.add(currentAd);
        }
        {
            final FrameLayout entranceContainer = (FrameLayout) findViewById(R.id.xp);

            entranceContainer.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.bzb_done_page_header));
            entranceView = new PlainEntranceCard(this);
            removeEntranceAnimator = getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);

            // without a title, the subtitle is shown as the title
            if (TextUtils.isEmpty(labelTitle)) {
                labelTitle = labelSubtitle;
                labelSubtitle = "";
            }

            entranceView.setLabelTitle(labelTitle);
            entranceView.setLabelSubtitle(labelSubtitle);

            entranceView.setEntranceListener(new EntranceListener() {
                @Override
                public void onEntranceDismissed() {
                    // If the activity is already finishing, nothing is animated. Otherwise the
                    // interstitial, when present, gets animateOut as its runnable instead of
                    // calling it directly.
                    if (isFinishing()) {
                        return;
                    }
                    if (interstitialAd == null) {
                        entranceView.animateOut();
                    } else {
                        interstitialAd.showAd(new Runnable() {
                            @Override
                            public void run() {
                                entranceView.animateOut();
                            }
                        });
                    }
                }

                @Override
                public void onEntranceShown() {
                    if (isFinishing()) {
                        return;
                    }
                    // The ad view is built only once the entrance reports it was shown, not in
                    // onCreate.
                    showAdView(PromoteAdActivity.this, removeEntranceAnimator);

                    Analytics.logEvent("DonePage_Viewed", "Entrance", entrance, "Content", "FullAds");
                    EventTracker2.logEvent("donepage_viewed");
                    EventTracker2.logTopicEvent("topic-1521537321433-74", "fullscreen_ad_viewed");
                    // The extra topic event is logged only when the controller's shown flag is
                    // set.
                    if (interstitialAd != null && interstitialAd.shown) {
                        EventTracker2.logTopicEvent("topic-1521537321433-74", "fullscreen_viewed_from_interstitial");
                    }
                }
            });

            // animate the entrance once it has been laid out
            entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call so the entrance animation
                    // starts only once. Before Jelly Bean, the removal method has its older name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        entranceView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if (isFinishing()) {
                        return;
                    }
                    entranceView.startAnimation();
                }
            });

            ((FrameLayout) findViewById(R.id.xv)).addView(entranceView.getEntranceView());

            // Without an interstitial, animateOut is reached only through onEntranceDismissed.
            if (interstitialAd == null) {
                return;
            }

            // The chance is recorded only when an interstitial controller exists.
            InterstitialCounter.recordChance("DonePage");
            // With the switch on, showAd is called immediately. Otherwise loadAd is called. Both
            // receive animateOut as their runnable.
            if (DonePageConfig.isSwitchEnabled()) {
                interstitialAd.showAd(new Runnable() {
                    @Override
                    public void run() {
                        entranceView.animateOut();
                    }
                });
            } else {
                interstitialAd.loadAd(new Runnable() {
                    @Override
                    public void run() {
                        entranceView.animateOut();
                    }
                });
            }
        }
    }

    @Override
    protected final void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is translucent, so the toolbar's parent gets extra
            // top padding equal to the status bar height to keep the toolbar below it.
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            RelativeLayout toolbarParent = (RelativeLayout) findViewById(R.id.a33);
            toolbarParent.setPadding(toolbarParent.getPaddingLeft(),
                    toolbarParent.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    toolbarParent.getPaddingRight(),
                    toolbarParent.getPaddingBottom());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending post, so neither DelayedAdShowTask nor the preload runs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if (flashButton != null) {
            flashButton.running = false;
        }
        if (adLoader != null) {
            // Cancelling a load in flight keeps AdLoadCallback from delivering ads to a destroyed
            // activity.
            adLoader.cancel2();
            adLoader = null;
        }
        for (NativeAdWrapper ad : adList) {
           // Releases every ad taken, not only currentAd.
           ad.nativeAd.release();
        }
        adList.clear();
        if (entranceView != null) {
            entranceView.cancel();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
        }
    }

    /**
     * At most one load runs at a time, and a non-null adLoader marks it. A cached ad is used
     * first, with the runnable posted after 3000 ms. Otherwise a "BoostDone" loader is started,
     * and AdLoadCallback handles its result.
     */
    static void loadAd(final PromoteAdActivity activity, final Runnable runnable) {
        if (activity.adLoader != null) { // 已经load中
            return;
        }
        NativeAdWrapper ad = DonePageAdManager.getInstance().getCachedAd();
        // The cached ad joins adList at once so that onDestroy releases it even if the delayed
        // task never runs.
        if (ad != null) {
            activity.adList.add(ad);
            activity.currentAd = ad;
            activity.handler.postDelayed(new DelayedAdShowTask(activity, runnable), 3000L);
        } else {
            activity.adLoader = NativeAdManagerWrapper.createLoader("BoostDone");
            activity.adLoader.load2(new AdLoadCallback(activity, runnable));
        }
    }

     static void showAdView(final PromoteAdActivity activity, final boolean removeEntranceAnimator) {
        // A new container is built on every call. removeAllViews below swaps it in for the
        // previous one.
        NativeAdContainerView adView = new NativeAdContainerView(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.bzb_ad_style_icon, null);

        adView.setContentView(root);
        // 标题
        TextView title = (TextView) root.findViewById(R.id.s1);
        adView.setAdTitleView(title);

        // 描述
        TextView desc = (TextView) root.findViewById(R.id.ae8);
        adView.setAdBodyView(desc);

        // primary view 大图
        AcbNativeAdPrimaryView primaryview = (AcbNativeAdPrimaryView) root.findViewById(R.id.ahd);
        primaryview.setBitmapConfig(Bitmap.Config.RGB_565);
        primaryview.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adView.setAdPrimaryView(primaryview);

        // icon
        AcbNativeAdIconView iconView = (AcbNativeAdIconView) root.findViewById(R.id.ae7);
        iconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adView.setAdIconView(iconView);

        // ad choice
        final ViewGroup choice = (ViewGroup) root.findViewById(R.id.ae_);
        adView.setAdChoiceView(choice);

        // flashButton is reassigned to the button of the new layout, so it always refers to the ad
        // currently shown.
        activity.flashButton = (FlashButton) root.findViewById(R.id.s3);
        // action button
        {
            activity.flashButton.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                activity.flashButton.setTypeface(Typeface.SANS_SERIF);
            }
            // The flash animation is set to repeat 10 times.
            activity.flashButton.setRepeatCount(10);
            adView.setAdActionView(activity.flashButton);
        }

        // Each newly shown ad gets its own click listener, carrying the same
        // removeEntranceAnimator flag forward.
        activity.currentAd.setClickListener(new AdClickListener(activity, removeEntranceAnimator));

        // When true, the ad root is hidden and slid in after layout by AdSlideInLayoutListener, which
        // also fades in the close button. Otherwise the close button appears at once.
        if (removeEntranceAnimator) {
            root.setAlpha(0);
            root.getViewTreeObserver().addOnGlobalLayoutListener(new AdSlideInLayoutListener(activity, root));
        } else {
            activity.showCloseButton(false);
        }
        // The top padding is 90 dp converted to pixels and truncated. For example, density 2.0
        // gives 180 px and density 1.5 gives 135 px.
        activity.contentContainer.setPadding(0, (int) (90 * activity.getResources().getDisplayMetrics().density), 0, 0);
        activity.contentContainer.removeAllViews();
        activity.contentContainer.addView(adView);
        // The ad is filled after its container is attached and the views are registered with
        // adView.
        adView.fillNativeAd2(activity.currentAd);
    }

     private void showCloseButton(boolean animation) {
        // The button becomes clickable immediately, even while the fade is still running from
        // alpha 0.
        closeView.setClickable(true);
        if (!animation) {
            closeView.setAlpha(1.0f);
            return;
        }
        // The fade runs from 0 to 1 over 300 ms after a 600 ms delay, so it finishes 900 ms after
        // start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(closeView, "alpha", 0, 1.0f);
        animator.setDuration(300);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.setStartDelay(600);
        animator.start();
    }

    static void animateCloseButton(PromoteAdActivity activity) {
        activity.showCloseButton(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity, the same as the close button.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume. The "BoostDone" preload is posted with a 2000 ms delay and is
        // skipped if the activity is finishing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    NativeAdManagerWrapper.preload2("BoostDone");
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pendingAction is run on every resume while the controller holds one. A null controller
        // or a null action returns early.
        if (interstitialAd == null || interstitialAd.pendingAction == null) {
            return;
        }
        interstitialAd.pendingAction.run();
    }

    static final class AdLoadCallback implements NativeAdLoaderWrapper.LoadCallback {
        final PromoteAdActivity activity;
        final Runnable runnable;

        AdLoadCallback(PromoteAdActivity activity, Runnable runnable) {
            this.activity = activity;
            this.runnable = runnable;
        }

        @Override
        public final void onSuccess(List<NativeAdWrapper> list) {
            // The loader is cleared first in both callbacks, so a later click can start a new
            // load.
            this.activity.adLoader = null;
            // A null or empty result leaves currentAd as it is and skips the runnable, so the
            // current ad stays on screen.
            if (list != null && !list.isEmpty()) {
                if (this.activity.isFinishing()) {
                    // When the activity is finishing, these ads never join adList, so they are
                    // released here instead.
                    for (NativeAdWrapper ad : list) {
                        ad.nativeAd.release();
                    }
                    return;
                }
                if (this.activity.flashButton != null) {
                    // Stops the old button flashing before showAdView replaces it.
                    this.activity.flashButton.running = false;
                }
                // Only the first ad in the list is shown and added to adList.
                this.activity.adList.add(list.get(0));
                this.activity.currentAd = list.get(0);
                this.runnable.run();
            }
        }

        @Override
        public final void onFailure(PlacementError error) {
            // On failure, the runnable is not run and the current ad stays shown.
            this.activity.adLoader = null;
        }
    }

    static final class AdClickListener implements NativeAdWrapper.ClickListener {
        final PromoteAdActivity activity;
        final boolean animate;

        AdClickListener(PromoteAdActivity activity, boolean animate) {
            this.activity = activity;
            this.animate = animate;
        }

        @Override
        public final void onClicked() {
            // load the next ad and show it in place of the current one
            PromoteAdActivity.loadAd(this.activity, new Runnable() {
                @Override
                public final void run() {
                    PromoteAdActivity.showAdView(AdClickListener.this.activity, AdClickListener.this.animate);
                }
            });
            this.activity.reportFullPageClick();
        }
    }

    static final class AdSlideInLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final PromoteAdActivity activity;
        final View view;

        AdSlideInLayoutListener(PromoteAdActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < 16) {
                this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // The slide starts one view-height below the final spot and ends at 0. For example, a
            // 400 px root starts 400 px lower. It starts after 560 ms and lasts 200 ms, with the
            // 100 ms fade running alongside it.
            ObjectAnimator translation = ObjectAnimator.ofFloat(this.view, "translationY", new float[]{(float) this.view.getHeight(), 0.0f});
            translation.setDuration(200);
            translation.setInterpolator(new LinearOutSlowInInterpolator());
            translation.setStartDelay(560);
            translation.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            translation.start();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this.view, "alpha", new float[]{0.0f, 1.0f});
            alpha.setDuration(100);
            alpha.setInterpolator(new LinearOutSlowInInterpolator());
            alpha.setStartDelay(560);
            alpha.start();
            // The close button fade, which starts 600 ms after this call and lasts 300 ms, begins
            // after both the slide and the ad fade have started, and it ends after the 760 ms
            // slide.
            PromoteAdActivity.animateCloseButton(this.activity);
        }
    }

    static final class DelayedAdShowTask implements Runnable {
        final PromoteAdActivity activity;
        final Runnable runnable;

        DelayedAdShowTask(PromoteAdActivity activity, Runnable runnable) {
            this.activity = activity;
            this.runnable = runnable;
        }

        @Override
        public final void run() {
            // A task posted before the activity began finishing is skipped, so the ad view is not
            // rebuilt for a closing activity.
            if (!this.activity.isFinishing()) {
                this.runnable.run();
            }
        }
    }
}
