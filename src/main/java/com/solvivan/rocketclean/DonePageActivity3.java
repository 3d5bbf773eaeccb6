/*
 * Shows the completion page: an entrance card for the finished task, an app bar that collapses
 * once the card has appeared, and a RecyclerView of placement cards below it. onCreate adds the
 * entrance card and starts it after its first layout. The card then calls onEntranceDismissed,
 * which tries to show an interstitial and, once that ad is closed or absent, makes the card
 * animate in. That in turn calls onEntranceShown, which either shows a full-screen native ad or
 * runs the collapse and spacing animations. entranceDone then gates touches, scroll logging and
 * label fading.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class DonePageActivity3 extends DonePageActivity4 {

    /**
     * False until the entrance sequence ends: when the app-bar collapse finishes, or at once when
     * the full-screen ad is shown.
     */
    boolean entranceDone;
    AppBarLayout appBar;
    RecyclerView recyclerView;
    IssueSpacingDecoration itemDecoration;
    private FrameLayout contentFrame;
    private View contentView;
    private CardListAdapter cardAdapter;
    private EntranceView entranceCard;
    private DonePageInterstitial interstitialAd;
    private AdDisplay cardPresenter;
    /**
     * Holds -1 until onEntranceShown records when the entrance appeared.
     */
    private long entranceShownTime;
    /**
     * Main-thread handler for the delayed dialog dismissal and the delayed alert check.
     */
    private Handler handler3 = new Handler();

    public DonePageActivity3() {
        entranceShownTime = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ep);

        // The extra defaults to true, so an intent without it still gets an interstitial; loading
        // starts here so the ad may be ready when the entrance finishes.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", true)) {
            interstitialAd = InterstitialAdFactory.create(this, entrance, "CardList", origin);
        }
        if (interstitialAd != null) {
            interstitialAd.load();
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitleTextColor(ColorUtil.getColor(this, R.color.gq));
        toolbar.setTitle(toolbarTitle);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.o8, null));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Consumes every touch on this view until entranceDone, so the page cannot be used while
        // the entrance runs.
        findViewById(R.id.xy).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !entranceDone;
            }
        });
        final FrameLayout content = (FrameLayout) findViewById(R.id.xr);
        findViewById(R.id.ip);
        getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);

        toolbar.setBackgroundColor(ColorUtil.getColor(this, R.color.lc));
        content.setBackgroundColor(ColorUtil.getColor(this, R.color.lc));
        // The card starts transparent; the listener set below drives the rest of the sequence.
        entranceCard = new ModuleEntranceCard(this);
        ((ModuleEntranceCard) entranceCard).setModuleIcon(entrance);
        entranceCard.setLabelTitle(labelTitle);
        entranceCard.setLabelSubtitle(labelSubtitle);
        entranceCard.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceShown() {
                // Callbacks can arrive after finish(); the isFinishing checks stop any work on a
                // closing page.
                if (!isFinishing()) {
                    EventTracker2.logEvent("donepage_viewed");
                    entranceShownTime = System.currentTimeMillis();
                    // Remote config flag with a default of false; when it is set and a native ad
                    // is available, that ad replaces the normal entrance animations.
                    if (ConfigReader.getBoolean(false, new String[]{"Application", "Modules", "Promote", "CardListShowFullAd"})) {
                        NativeAdManagerWrapper.reportFrontChance("CardListFullAd");
                        NativeAdManagerWrapper.recordChance("CardListFullAd");

                        List<NativeAdWrapper> iNativeAds = NativeAdManagerWrapper.fetchOne2("CardListFullAd");
                        NativeAdWrapper nativeAd = null;
                        // Only the first fetched ad is used; an empty list leaves nativeAd null,
                        // and the code falls through to the normal animations.
                        if (!iNativeAds.isEmpty()) {
                            nativeAd = iNativeAds.get(0);
                        }
                        if (nativeAd != null) {
                            EventTracker.logEvent2("CardList_FullAdViewed");
                            EventTracker.logEventWithParamArray("DonePage_Viewed", new String[]{"Entrance", entrance, "Content", "CardListFullAd", "origin", origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())});
                            if (TextUtils.equals(origin, "CardList")) {
                                EventTracker.logEventWithParamArray("DonePage_Viewed_FromCardList", new String[]{"Entrance", entrance, "Content", "CardListFullAd", "origin", origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())});
                            }
                            final FrameLayout contentfull = (FrameLayout) findViewById(R.id.a37);
                            contentfull.setVisibility(View.VISIBLE);
                            final ImageView cross = (ImageView) findViewById(R.id.a36);
                            cross.setVisibility(View.VISIBLE);
                            // Closing the full-screen ad closes the whole page.
                            cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            // Set before showing so touches work at once; the return below skips
                            // the collapse and spacing animations entirely.
                            entranceDone = true;
                            cardPresenter = new NativeAdDisplay(DonePageActivity3.this, nativeAd, contentfull, cross);
                            cardPresenter.setListener(new AdDisplay.AdDisplayListener() {
                                @Override
                                public void onShown() {

                                }

                                @Override
                                public void onDismissed() {

                                }
                            });
                            cardPresenter.show(true);
                            return;
                        }
                    }
                    // Collapses the app bar from its current height to the card height over 275
                    // ms; with h1 1000 and h2 400, a fraction of 0.5 gives 1000 - 600 * 0.5 = 700.
                    final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                    final ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
                    final int h1 = appBar.getHeight();
                    final int h2 = getResources().getDimensionPixelSize(R.dimen.hu); // card height
                    animator.setDuration(275);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            layoutParams.height = (int) (h1 - (h1 - h2) * animation.getAnimatedFraction());
                            appBar.requestLayout();
                        }
                    });
                    // Touches and the offset-driven label fading are enabled only once the
                    // collapse has finished.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            entranceDone = true;
                        }
                    });
                    animator.start();
                    // Both values are captured before animator2 changes them, so every frame is
                    // computed from the starting values.
                    final int itemDecorationOver = itemDecoration.headerSpacing;
                    final int itemDecorationOff = itemDecoration.itemSpacing;
                    ValueAnimator animator2 = ValueAnimator.ofFloat(1.0F, 0.0F);
                    animator2.setDuration(375);
                    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator obj) {
                            // The value runs from 1 to 0 over 375 ms. With header spacing 40 and
                            // item spacing 10, the first frame gives halfOffset 30, header 10 +
                            // 300 = 310 and item 40; at the end both equal 10.
                            int halfOffset = (int) (((itemDecorationOver - itemDecorationOff) * ((Float) obj.getAnimatedValue()).floatValue()));
                            itemDecoration.headerSpacing = itemDecorationOff + halfOffset * 10;
                            itemDecoration.itemSpacing = itemDecorationOff + halfOffset;
                            // Requests a new layout so the changed spacing is applied on this
                            // frame.
                            recyclerView.invalidateItemDecorations();
                        }
                    });
                    animator2.start();
                    EventTracker.logEventWithParamArray("DonePage_Viewed", new String[]{"Entrance", entrance, "Content", "CardList", "origin", origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())});
                    NativeAdManagerWrapper.reportFrontChance("Done");
                    if (TextUtils.equals(origin, "CardList")) {
                        EventTracker.logEventWithParamArray("DonePage_Viewed_FromCardList", new String[]{"Entrance", entrance, "Content", "CardList", "origin", origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())});
                    }
                }
            }

            @Override
            public void onEntranceDismissed() {
                // Runs right after the card's startAnimation. The card stays hidden until
                // animateOut, which each branch below triggers, either directly or after the ad
                // closes.
                if (!isFinishing()) {
                    EventTracker.logEventWithParamArray("DonePage_InterstitialAdPlacement_Viewed", new String[] {"Entrance", entrance, "Origin", origin});
                    AdManager.Holder.getInstance().showInterstitial(interstitialAd, new AdManager.AdLoadCallback() {
                        @Override
                        public void onResult(boolean hasAd, boolean loaded) {
                            // When hasAd is false no interstitial is shown, so the card animates
                            // in at once.
                            if (hasAd) {
                                // In this branch a loading dialog stays up for 2 seconds, and only
                                // then does the code wait for the ad to close.
                                if (loaded && TextUtils.equals("solviVan", "oneAppMaxSecurity")
                                        && "FACEBOOKINTERSTITIAL".equalsIgnoreCase(interstitialAd.getVendor())) {
                                    showDialog(new LoadingDialog(DonePageActivity3.this));
                                    handler3.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                dismissDialog();
                                                AdManager.Holder.getInstance().runAfterAdClosed(new AdManager.AdShowCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        entranceCard.animateOut();
                                                    }
                                                });
                                            }
                                        }
                                    }, 2000);
                                } else {
                                    // animateOut fires only after the ad is closed. If onResume
                                    // already ran the card's pending entrance, this call does
                                    // nothing, because the card's own guard limits it to one run.
                                    AdManager.Holder.getInstance().runAfterAdClosed(new AdManager.AdShowCallback() {
                                        @Override
                                        public void onComplete() {
                                            entranceCard.animateOut();
                                        }
                                    });
                                }
                            } else {
                                entranceCard.animateOut();
                            }
                        }
                    });
                }
            }
        });
        // Waits for the entrance view's first layout, then removes itself so it runs once; before
        // JELLY_BEAN only the older removal method exists.
        entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                contentFrame.setPadding(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    entranceCard.startAnimation();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.xx)).addView(entranceCard.getEntranceView());
        appBar = (AppBarLayout) findViewById(R.id.xs);
        recyclerView = (RecyclerView) findViewById(R.id.in);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        contentView = findViewById(R.id.xv);
        contentFrame = (FrameLayout) findViewById(R.id.xu);
        contentFrame.setBackgroundColor(ColorUtil.getColor(this, R.color.lc));
        // Removed cards slide left by the full root width instead of using the default removal
        // animation; all four durations are 300 ms.
        final AnimatedItemAnimator animator = new AnimatedItemAnimator() {
            @Override
            protected void animateRemoveImpl(final RecyclerView.ViewHolder v) {
                android.support.v4.view.ViewCompat.animate(v.itemView)
                        .translationX(-v.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new AnimatedItemAnimator.RemoveListener(v))
                        .start();
            }
        };
        animator.setAddDuration(300);
        animator.setRemoveDuration(300);
        animator.setChangeDuration(300);
        animator.setMoveDuration(300);
        recyclerView.setItemAnimator(animator);
        CardFactory cardFactory = CardFactory.getInstance();
        // Cards come from the factory for this entrance. itemDecoration is kept in a field because
        // the entrance animation changes its spacing.
        cardAdapter = new CardListAdapter(this, cardFactory.createCards(entrance));
        itemDecoration = new IssueSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.hw),
                getResources().getDimensionPixelSize(R.dimen.hv));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero also passes this check. Before entranceDone nothing happens; after
                // it, the first such callback logs the pull-down once and removes this listener.
                if (dy >= 0) {
                    if (!entranceDone) {
                        return;
                    }
                    DonePageActivity3.this.recyclerView.removeOnScrollListener(this);
                    EventTracker.logEvent2("DonePage_PullDown");
                }
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed;
                // with a range of 300 and an offset of -150, fraction is 0.5, the labels move up
                // 150 px and their alpha is 0.25.
                if (entranceDone) {
                    int titleHeight = entranceCard.getLabelTitleView().getHeight();
                    int subtitleHeight = entranceCard.getLabelSubtitleView().getHeight();
                    float fraction = (float) 1 + ((float) verticalOffset / (float) appBarLayout.getTotalScrollRange());
                    entranceCard.getLabelContainerView().setTranslationY(verticalOffset);
                    entranceCard.getLabelContainerView().setAlpha(fraction * fraction);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Elevation is added only when the bar is fully collapsed; setElevation
                        // needs LOLLIPOP.
                        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                            toolbar.setElevation(BitmapUtils.dpToPx(4));
                        } else {
                            toolbar.setElevation(0f);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home logs the back click and closes the page; unknown items go to the superclass, and
        // its result is returned.
        boolean b = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                EventTracker.logEvent2("DonePage_BackBtn_Clicked");
                finish();
                break;
            case R.id.auh:
                ActivityHelper.launch(false);
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls refresh on the shared card store when the page pauses, as onResume also does.
        CardStore.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the page holds: the store items, each card's placement, the shared ad
        // manager, the interstitial and the full-screen ad. Cancelling the entrance card turns any
        // later animateOut or pending entrance into a no-op.
        CardStore.getInstance().items.clear();
        CardListAdapter adapter = cardAdapter;
        for (AdPlacement<? extends RecyclerView.ViewHolder> card : adapter.cards) {
            card.release();
        }
        adapter.cards.clear();
        AdManager.Holder.getInstance().release();
        if (entranceCard != null) entranceCard.cancel();
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (cardPresenter != null) {
            cardPresenter.destroy();
            cardPresenter = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Two seconds after each resume, calls canShowAlert, but only if the page is not finishing
        // and the alert config loads.
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DonePageAlertPlacement alertPlacement = DonePageAlertPlacement.SingletonHolder.getInstance();
                    if (DonePageAlertConfig.load()) {
                        alertPlacement.canShowAlert(DonePageActivity3.this);
                    }
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the card's pending entrance if startAnimation left one and animateOut has not run
        // yet; otherwise nothing happens.
        if (entranceCard != null) {
            entranceCard.runPendingAnimation();
        }
        // 300 ms after resuming, drops every card whose isValid is false, notifying the adapter
        // for each removal so each one animates out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CardListAdapter adapter = cardAdapter;
                for (int index = 0; index < adapter.cards.size(); index++) {
                    AdPlacement<? extends RecyclerView.ViewHolder> card = adapter.cards.get(index);
                    if (!card.isValid()) {
                        adapter.cards.remove(index);
                        adapter.notifyItemRemoved(index);
                        // the next card has moved into this position
                        index--;
                    }
                }
            }
        }, 300);

        CardStore.getInstance().refresh();
    }

    @Override
    protected final String getContent() {
        return "CardList";
    }

    @Override
    protected final void applyToolbarColor() {
        // Before KITKAT the status bar cannot be made translucent, so the title frame keeps its
        // padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // With a translucent status bar the content draws beneath it, so the title frame's top
        // padding grows by the status bar height.
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarAlpha(this, 44);
        FrameLayout titleFrame = (FrameLayout) findViewById(R.id.xw);
        titleFrame.setPadding(
                titleFrame.getPaddingLeft(),
                titleFrame.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                titleFrame.getPaddingRight(),
                titleFrame.getPaddingBottom());
    }
}
