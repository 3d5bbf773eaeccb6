/*
 * Shows a feed of items taken from the shared FeedFlowDataCenter, with up to two native ads mixed
 * in, under a collapsing header that runs an intro animation. onCreate drains the data center's
 * pending items into the adapter's list. It then makes this screen the data center's listener, so
 * pull-to-refresh at the top and load-more at the bottom both come back as adapter updates. About
 * 300 ms after creation the header shrinks and the item spacing tightens. Until that shrink ends,
 * touches on the content layer are swallowed and the scroll fade is off. onDestroy releases the
 * collected ads, detaches from the data center, stops its fetcher, resets the config pages and
 * logs the refresh counts.
 */
package com.bridazo.test.module.feedflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.DonePageActivity4;
import com.solvivan.rocketclean.IssueSpacingDecoration;
import com.solvivan.rocketclean.NetworkUtils;
import com.bridazo.test.module.feedflow.adapter.FeedFlowAdapter;
import com.bridazo.test.module.feedflow.config.FeedFlowConfig;
import com.bridazo.test.module.feedflow.data.FeedFlowAdLoader;
import com.bridazo.test.module.feedflow.data.FeedFlowDataCenter;
import com.bridazo.test.module.feedflow.data.FeedFlowRawItem;
import com.bridazo.test.module.feedflow.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.solvivan.rocketclean.NativeAdWrapper;

public class FeedFlowActivity extends DonePageActivity4 {

    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Several fields are package-private because the anonymous listeners and animators below read
     * and write them.
     */
    RecyclerView recyclerView;

    private List<FeedFlowAdapter.FeedFlowItem> feedItems;

    /**
     * Set true only when the header-shrink animation ends; until then onOffsetChanged leaves the
     * header alpha alone.
     */
    boolean scrollAlphaEnabled;
    AppBarLayout appBarLayout;
    LinearLayout headerLayout;

    /**
     * Read by the content layer's touch listener; false swallows touches.
     */
    boolean interactionEnabled;

    /**
     * Pull-to-refresh count; it and bottomRefreshCount are only logged in onDestroy.
     */
    private int topRefreshCount;
    private int bottomRefreshCount;
    /**
     * Its headerSpacing and itemSpacing fields are changed directly by the spacing animator in
     * onCreate.
     */
    IssueSpacingDecoration itemDecoration;

    /**
     * Every ad added to a built item list is collected here so onDestroy can release it.
     */
    private List<NativeAdWrapper> ads = new ArrayList<>();

    @Override
    protected final String getContent() {
        return "FullFeedFlow";
    }

    /**
     * Wraps each raw item as a content item and inserts ads. Eight or more items request two ads,
     * three to seven request one, and fewer request none. Example: 10 items with two ads returned
     * give 12 entries, with ad 0 at index 3 and ad 1 at index 9. An empty list returns an empty
     * list and fetches nothing.
     */
    private List<FeedFlowAdapter.FeedFlowItem> buildFeedItems(List<FeedFlowRawItem> newsList) {
        List<FeedFlowAdapter.FeedFlowItem> items = new ArrayList<>();
        if (!newsList.isEmpty()) {
            List<NativeAdWrapper> adList = new ArrayList<>();
            if (newsList.size() >= 8) {
                List<NativeAdWrapper> feedFlowAds = FeedFlowAdLoader.fetchAds(2);
                adList.addAll(feedFlowAds);
            } else if (newsList.size() >= 3) {
                adList.addAll(FeedFlowAdLoader.fetchAds(1));
            }
            // The ads are stored before placement so they are released even if the loop places
            // fewer of them.
            ads.addAll(adList);
            // Ads are placed after the 3rd and the 8th item
            int counter = 0;
            for (FeedFlowRawItem news : newsList) {
                items.add(new FeedFlowAdapter.FeedFlowContentItem(news));
                counter++;
                // The size checks keep the loop working when fetchAds returns fewer ads than
                // requested.
                if (counter == 3 && adList.size() > 0) {
                    items.add(new FeedFlowAdapter.FeedFlowAdItem(adList.get(0)));
                } else if (counter == 8 && adList.size() > 1) {
                    items.add(new FeedFlowAdapter.FeedFlowAdItem(adList.get(1)));
                }
            }
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_feed_flow);
        // Removes the window background, so only the layout's own views draw behind the content.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        // toolbarTitle, entrance, labelTitle and labelSubtitle are inherited fields.
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AppCompatImageView iv = (AppCompatImageView) findViewById(R.id.xy);
        // String.valueOf turns a null entrance into "null", which matches no case, so the image
        // keeps whatever the layout set.
        switch (String.valueOf(entrance)) {
            case "BatterySaver":
                iv.setImageResource(R.drawable.bzb_feature_battery);
                break;

            case "CpuCooler":
                iv.setImageResource(R.drawable.bzb_feature_cpu);
                break;

            case "JunkClean":
                iv.setImageResource(R.drawable.bzb_feature_junk);
                break;

            case "MemoryBoost":
            case "PowerBoost":
                iv.setImageResource(R.drawable.bzb_feature_boost);
                break;

            case "NotificationOrganizer":
                iv.setImageResource(R.drawable.bzb_feature_organizer);
                break;

            case "Security":
                iv.setImageResource(R.drawable.bzb_feature_security);
                break;
        }

        TextView primary = (TextView) findViewById(R.id.y0);
        if (TextUtils.isEmpty(labelTitle)) {
            primary.setVisibility(View.GONE);
        } else {
            primary.setText(labelTitle);
        }
        TextView secondary = (TextView) findViewById(R.id.xz);
        if (TextUtils.isEmpty(labelSubtitle)) {
            secondary.setVisibility(View.GONE);
            // The title's alpha is set to 1 only when the subtitle is hidden.
            primary.setAlpha(1);
        } else {
            secondary.setText(labelSubtitle);
        }

        View layer = findViewById(R.id.h3);
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are swallowed until the header animation has finished
                boolean interactionDisabled = !interactionEnabled;
                return interactionDisabled;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.in);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);

        itemDecoration = new IssueSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.bzb_feed_flow_spacing_start),
                getResources().getDimensionPixelSize(R.dimen.bzb_feed_flow_spacing_end));
        recyclerView.addItemDecoration(itemDecoration);

        feedItems = new ArrayList<>();
        FeedFlowDataCenter dataCenter = FeedFlowDataCenter.SharedInstanceHolder.getInstance();
        List<FeedFlowRawItem> items = new ArrayList<>();
        // The pending items are copied, then cleared in the shared data center, so each one is
        // shown by only one screen.
        items.addAll(dataCenter.pendingItems);
        dataCenter.pendingItems.clear();
        feedItems.addAll(buildFeedItems(items));
        final FeedFlowAdapter adapter = new FeedFlowAdapter(this, feedItems,
                new FeedFlowAdapter.FeedFlowLoadMoreListener() {
                    @Override
                    public final void onLoadMore() {
                        // Each load-more request is counted and sends message 2 to the fetcher's
                        // handler after 5000 ms. The new data arrives later through
                        // onDataAppended.
                        bottomRefreshCount++;
                        FeedFlowDataCenter.SharedInstanceHolder.getInstance().fetcher.handler.sendEmptyMessageDelayed(2, 5000L);
                    }
                });
        recyclerView.setAdapter(adapter);

        appBarLayout = (AppBarLayout) findViewById(R.id.xq);
        headerLayout = (LinearLayout) findViewById(R.id.xx);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollAlphaEnabled) {
                    // verticalOffset runs from 0 down to minus the scroll range, so fraction runs
                    // from 1 down to 0. Squaring makes the fade speed up as the bar collapses.
                    // Example: offset -50 with range 200 gives fraction 0.75 and alpha 0.5625.
                    float fraction = 1.f + ((float) verticalOffset) / appBarLayout.getTotalScrollRange();
                    headerLayout.setAlpha(fraction * fraction);
                }
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.y1);
        pullToRefreshLayout.setRefreshListener(new PullToRefreshLayout.RefreshListener() {
            @Override
            public final void onRefresh() {
                topRefreshCount++;
                // The refresh indicator stays up until the data center calls onDataRefreshed.
                FeedFlowDataCenter.SharedInstanceHolder.getInstance().fetcher.refresh();
            }
        });

        // Replaces any earlier listener on the shared data center; onDestroy sets it back to null.
        FeedFlowDataCenter.SharedInstanceHolder.getInstance().listener = new FeedFlowDataCenter.FeedFlowDataListener() {
            @Override
            public final void onDataRefreshed() {
                pullToRefreshLayout.finishRefreshing();
                // A refresh reloads the adapter and jumps to the top, while an append only updates
                // the adapter and keeps the scroll position.
                adapter.onDataChanged(true);
                recyclerView.scrollToPosition(0);
            }

            @Override
            public final void onDataAppended() {
                adapter.onDataChanged(false);
            }
        };

        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The animation runs 300 ms after onCreate and is skipped if the activity is
                // already finishing.
                if (!isFinishing()) {
                    final ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                    final int originalHeight = appBarLayout.getHeight();
                    final int headerSmallerHeight = getResources().getDimensionPixelSize(R.dimen.hu)
                            + getResources().getDimensionPixelSize(R.dimen.bzb_feed_flow_header_extra);
                    ValueAnimator headerHeightAnimator = ValueAnimator.ofFloat(0.f, 1.f);
                    headerHeightAnimator.setDuration(300L);
                    headerHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float va = (float) valueAnimator.getAnimatedValue();
                            headerLayout.setAlpha(va);
                            // Height moves linearly from the measured height to the small header
                            // height. Example: original 600 and smaller 200 at va 0.5 give 400.
                            // Changing the params does nothing until requestLayout is called.
                            int height = (int) (originalHeight - va * (originalHeight - headerSmallerHeight));
                            layoutParams.height = height;
                            appBarLayout.requestLayout();
                        }
                    });
                    headerHeightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Scroll fading and touches are turned on only after the shrink
                            // finishes.
                            scrollAlphaEnabled = true;
                            interactionEnabled = true;
                        }
                    });
                    headerHeightAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
                    headerHeightAnimator.start();

                    // The spacing values are captured once, before the animator starts, so every
                    // update works from the starting values.
                    final int mDecorationTopOld = itemDecoration.headerSpacing;
                    final int mDecorationTopNew = itemDecoration.itemSpacing;
                    ValueAnimator va = ValueAnimator.ofFloat(1.f, 0.f);
                    va.setDuration(400L);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            int decrement = (mDecorationTopOld - mDecorationTopNew);
                            float v = (float) animation.getAnimatedValue();
                            // The animated value goes from 1 to 0 over 400 ms. itemSpacing moves
                            // from the starting header spacing down to the starting item spacing.
                            // Example: 40 and 10 at v 0.5 give offset 15 and an itemSpacing of 25.
                            // At v 0 both spacings equal the starting item spacing.
                            int offset = (int) (decrement * v);
                            itemDecoration.headerSpacing = (mDecorationTopNew + offset * 10);
                            itemDecoration.itemSpacing = (mDecorationTopNew + offset);
                            // Decoration changes are not picked up until the decorations are
                            // invalidated.
                            recyclerView.invalidateItemDecorations();
                        }
                    });
                    va.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
                    va.start();
                }
            }
        }, 300L);

        final boolean isNetConnected = NetworkUtils.isNetworkConnected();
        final boolean isMobileData = NetworkUtils.isMobileDataEnabled();
        // The toast is shown only when there is no connection while mobile data is enabled.
        if (!isNetConnected && isMobileData) {
            Toast.makeText(FeedFlowActivity.this, R.string.a8s, Toast.LENGTH_SHORT).show();
        }

        Analytics.logEvent("FeedFlow_Viewed", "Entrance", "DonePage");
    }

    @Override
    protected void onDestroy() {

        // Releases each ad collected by buildFeedItems, including any that were never placed in
        // the list.
        for (NativeAdWrapper ad : ads) {
            ad.nativeAd.release();
        }
        // Clearing the listener drops the singleton data center's reference to this screen's
        // adapter and views.
        FeedFlowDataCenter.SharedInstanceHolder.getInstance().listener = null;
        FeedFlowDataCenter.SharedInstanceHolder.getInstance().fetcher.stop();
        // Both pages of the shared config go back to 0, so the next feed screen starts from the
        // beginning.
        FeedFlowConfig.SharedInstanceHolder.getInstance().setTopPage(0);
        FeedFlowConfig.SharedInstanceHolder.getInstance().setBottomPage(0);

        // Reports how many top and bottom refreshes this screen saw.
        Analytics.logEvent("FeedFlow_RefreshNum", "Top", String.valueOf(topRefreshCount), "Bottom", String.valueOf(bottomRefreshCount));

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

}
