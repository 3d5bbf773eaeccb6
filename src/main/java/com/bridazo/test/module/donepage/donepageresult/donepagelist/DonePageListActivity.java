/*
 * Shows the result screen as a list of cards below an entrance card that animates in, then
 * collapses the app bar and hands the screen over to the card list. onCreate wires the toolbar,
 * the entrance card and its listener, an optional interstitial ad helper, the RecyclerView and its
 * animators; the entrance card's callbacks then drive endEntranceAnimator, whose end sets
 * animationFinished. That flag is the state the touch blocker, the scroll logger and the app bar
 * offset listener all read, so none of them act until the collapse animation completes. On resume,
 * cards that report themselves invalid are removed with a slide-out animation, and on destroy
 * every card and helper is released.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import com.solvivan.rocketclean.EventTracker2;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AdPlacement;
import com.solvivan.rocketclean.AnimatedItemAnimator;
import com.solvivan.rocketclean.CardFactory;
import com.solvivan.rocketclean.CardListAdapter;
import com.solvivan.rocketclean.DonePageActivity4;
import com.solvivan.rocketclean.EntranceListener;
import com.solvivan.rocketclean.EntranceView;
import com.solvivan.rocketclean.InterstitialCounter;
import com.solvivan.rocketclean.IssueSpacingDecoration;
import com.solvivan.rocketclean.ModuleEntranceCard;
import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.AdConfig;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.module.donepage.DonePageConfig;
import com.bridazo.test.module.donepage.InterstitialAdController;

public class DonePageListActivity extends DonePageActivity4 {

    /**
     * Card list whose removals use the slide-left animator set up in onCreate; onResume's pruning
     * loop drives those removals.
     */
    RecyclerView recyclerView;
    private CardListAdapter cardAdapter;
    IssueSpacingDecoration itemDecoration;
    /**
     * Stays false until the app bar collapse in endEntranceAnimator ends; until then content
     * touches are swallowed and scroll and offset listeners return early.
     */
    boolean animationFinished;
    AppBarLayout appBarLayout;
    private View footerView;
    private EntranceView entranceCard;

    /**
     * Left null when ads are removed or the done page config is disabled, so every use below is
     * guarded by a null check and simply animates the entrance card out instead.
     */
    private InterstitialAdController interstitialHelper;

    @Override
    protected final void applyToolbarColor() {
        // On KitKat and later the status bar is made translucent, so the container's existing top
        // padding is increased by the status bar height to keep its content below it; older
        // versions keep their layout unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);

            FrameLayout metalLayout = findViewById(R.id.xu);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            metalLayout.setPadding(metalLayout.getPaddingLeft(), metalLayout.getPaddingTop() + statusBarHeight, metalLayout.getPaddingRight(), metalLayout.getPaddingBottom());
        }
    }

    @Override
    protected final String getContent() {
        // The same label is passed to the interstitial helper and to the DonePage_Viewed analytics
        // event in onCreate.
        return "CardList";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_done_page_list);

        AdConfig.load();

        // The helper is created only when both checks pass; with either one failing, no ad is
        // loaded or shown on this screen.
        if (!AdConfig.hasRemovedAds() && DonePageConfig.isEnabled()) {
            interstitialHelper = new InterstitialAdController(this, entrance, "CardList");
        }

        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.gq));
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Block touches on the content until the entrance animation has finished
        findViewById(R.id.xw).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !animationFinished;
            }
        });

        FrameLayout toolbarCard = findViewById(R.id.xp);

        getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);

        toolbar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.bzb_done_page_header));
        toolbarCard.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.bzb_done_page_header));
        ModuleEntranceCard entranceCardView = new ModuleEntranceCard(this);
        entranceCardView.setModuleIcon(entrance);
        entranceCard = entranceCardView;
        entranceCard.setLabelTitle(labelTitle);
        entranceCard.setLabelSubtitle(labelSubtitle);
        // Dismissal either shows the interstitial first and animates the card out in its callback,
        // or animates out directly; the shown callback starts the app bar collapse and logs the
        // view events, adding an extra topic event when the helper reports it was shown.
        EntranceListener listener = new EntranceListener() {
            @Override
            public void onEntranceDismissed() {
                if (isFinishing()) {
                    return;
                }
                if (interstitialHelper != null) {
                    interstitialHelper.showAd(new Runnable() {
                        @Override
                        public void run() {
                            entranceCard.animateOut();
                        }
                    });
                } else {
                    entranceCard.animateOut();
                }
            }

            @Override
            public void onEntranceShown() {
                if (isFinishing()) {
                    return;
                }
                endEntranceAnimator();

                Analytics.logEvent("DonePage_Viewed",
                        "Entrance", entrance,
                        "Content", "CardList");
                EventTracker2.logEvent("donepage_viewed");
                EventTracker2.logTopicEvent("topic-1521537321433-74", "cardlist_viewed");
                if (interstitialHelper != null && interstitialHelper.shown) {
                    EventTracker2.logTopicEvent("topic-1521537321433-74", "cardlist_viewed_from_interstitial");
                }
            }
        };
        entranceCard.setEntranceListener(listener);

        // The listener removes itself on its first call, so startAnimation runs once, only after
        // the entrance view has been laid out and its size is known; the pre-Jelly Bean branch
        // uses the older removal method name.
        entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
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
        ViewGroup entranceContainer = findViewById(R.id.xv);
        entranceContainer.addView(entranceCard.getEntranceView());

        // The chance is recorded before either path; with the switch on the ad is shown at once,
        // otherwise only loaded, and both are given the same callback that animates the entrance
        // card out.
        if (interstitialHelper != null) {
            InterstitialCounter.recordChance("DonePage");
            if (DonePageConfig.isSwitchEnabled()) {
                interstitialHelper.showAd(new Runnable() {
                    @Override
                    public void run() {
                        entranceCard.animateOut();
                    }
                });
            } else {
                interstitialHelper.loadAd(new Runnable() {
                    @Override
                    public void run() {
                        entranceCard.animateOut();
                    }
                });
            }
        }

        appBarLayout = findViewById(R.id.xq);
        recyclerView = findViewById(R.id.in);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        footerView = findViewById(R.id.xt);

        // Removed cards slide out to the left
        AnimatedItemAnimator itemAnimator = new AnimatedItemAnimator() {
            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
                // Moving by the negative root view width places the item fully off screen to the
                // left, whatever its own width.
                ViewCompat.animate(holder.itemView)
                        .translationX(-holder.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new AnimatedItemAnimator.RemoveListener(holder))
                        .start();
            }
        };
        // All four item animations use the same 300 ms duration.
        itemAnimator.setAddDuration(300L);
        itemAnimator.setRemoveDuration(300L);
        itemAnimator.setMoveDuration(300L);
        itemAnimator.setChangeDuration(300L);

        recyclerView.setItemAnimator(itemAnimator);

        cardAdapter = new CardListAdapter(this, CardFactory.getInstance().createCards(entrance));
        itemDecoration = new IssueSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.hw), getResources().getDimensionPixelSize(R.dimen.hv));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cardAdapter);

        // Logs DonePage_PullDown at most once: the listener removes itself on the first scroll
        // with dy of zero or more that arrives after the entrance animation has finished.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy >= 0 && animationFinished) {
                    recyclerView.removeOnScrollListener(this);
                    Analytics.logEvent("DonePage_PullDown");
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!animationFinished) {
                    return;
                }
                int labelTitleHeight = entranceCard.getLabelTitleView().getHeight();
                int labelSubtitleHeight = entranceCard.getLabelSubtitleView().getHeight();

                // verticalOffset runs from 0 when expanded to minus the total scroll range when
                // collapsed, so the ratio goes from 1 to 0; with a range of 200 and an offset of
                // -100 it is 0.5, giving the labels an alpha of 0.25 while they move up by 100 px.
                float scrollRatio = 1 + (float) verticalOffset / appBarLayout.getTotalScrollRange();
                entranceCard.getLabelContainerView().setTranslationY(verticalOffset);
                entranceCard.getLabelContainerView().setAlpha(scrollRatio * scrollRatio);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Toolbar elevation of 4 dp appears only once the app bar is fully collapsed
                    // and drops back to 0 as soon as it expands at all.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CardListAdapter adapter = cardAdapter;
        for (AdPlacement<?> card : adapter.cards) {
            card.release();
        }
        adapter.cards.clear();

        if (entranceCard != null) {
            entranceCard.cancel();
        }

        if (interstitialHelper != null) {
            interstitialHelper.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Preloads the native ad two seconds after each resume, skipped if the activity is
        // finishing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                NativeAdManagerWrapper.preload2("BoostDone");
            }
        }, 2 * 1000);
    }

    /**
     * Field initializers run during construction, so this handler exists before onPostResume uses
     * it even though it is declared later.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // Pruning runs 300 ms after each resume; decrementing i after a removal makes the loop
        // revisit the same index, which now holds the next card, so with cards A, B, C where A and
        // B are invalid both are removed and C is still checked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drop cards that are no longer valid
                CardListAdapter adapter = cardAdapter;
                for (int i = 0; i < adapter.cards.size(); i++) {
                    AdPlacement<? extends RecyclerView.ViewHolder> card = adapter.cards.get(i);
                    if (!card.isValid()) {
                        adapter.cards.remove(i);
                        adapter.notifyItemRemoved(i);
                        i--;
                    }
                }
            }
        }, 300);
        // Runs whatever action the helper holds as pending each time the activity resumes, if it
        // holds one.
        if (interstitialHelper != null && interstitialHelper.pendingAction != null) {
            interstitialHelper.pendingAction.run();
        }
    }

    /**
     * Two animations run together: the app bar height shrinks over 275 ms and the item spacing
     * changes over 375 ms, so animationFinished is set by the shorter one while the spacing is
     * still moving.
     */
    private void endEntranceAnimator() {
        // Shrink the app bar down to its collapsed height
        ViewGroup.LayoutParams appBarParams = appBarLayout.getLayoutParams();
        int from2 = appBarLayout.getHeight();
        int to2 = getResources().getDimensionPixelSize(R.dimen.hu);
        ValueAnimator animator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator2.setDuration(275);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                // Linear interpolation written straight into the layout params each frame: from
                // 600 px to 200 px at fraction 0.5 gives 400 px, and requestLayout applies it.
                appBarParams.height = (int) (from2 - (from2 - to2) * ratio);
                appBarLayout.requestLayout();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This end callback is the only place that enables touches, the pull-down logging
                // and the offset listener.
                onAnimationFinished();
            }
        });
        animator2.start();

        // Move the item decoration offsets towards their final values
        final int from3 = itemDecoration.headerSpacing;
        final int to3 = itemDecoration.itemSpacing;
        // The animated value runs from 1 down to 0, so each frame moves the spacing from its
        // starting value towards the captured itemSpacing.
        ValueAnimator animator3 = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator3.setDuration(375);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = ((float) animation.getAnimatedValue());
                itemDecoration.headerSpacing = to3 + (int) ((from3 - to3) * ratio) * 10;
                // Example: headerSpacing 24 and itemSpacing 8 at ratio 0.5 give 8 + 8 = 16, ending at 8.
                itemDecoration.itemSpacing = to3 + (int) ((from3 - to3) * ratio);
                // Item offsets are cached by RecyclerView, so they must be invalidated for the new
                // spacing to take effect on each frame.
                recyclerView.invalidateItemDecorations();
            }
        });
        animator3.start();
    }

    private void onAnimationFinished() {
        animationFinished = true;
    }

}
