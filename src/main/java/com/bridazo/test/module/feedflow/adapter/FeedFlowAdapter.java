/*
 * Shows the caller's list of news and ad entries plus one extra row at the end that asks for the
 * next page when it is bound. onDataChanged copies the shared data center's pendingItems into the
 * list as content rows, replacing the list on a refresh, then empties pendingItems and redraws
 * every row. The adapter never adds ad rows itself; they reach it only through the list given to
 * the constructor. The trailing row calls the load-more listener once, and cannot call it again
 * until onDataChanged runs.
 */
package com.bridazo.test.module.feedflow.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.feedflow.data.FeedFlowDataCenter;
import com.bridazo.test.module.feedflow.data.FeedFlowRawItem;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.NativeAdContainerView;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.R;

import java.util.List;

/**
 * Rows of the feed page: news entries, native ads between them and a last row that asks for the
 * next page when it comes into view.
 */
public final class FeedFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * the ad and load-more ones as content.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_LOAD_MORE = 2;

    /**
     * getItemViewType counts anything that is not a FeedFlowAdItem as content, and
     * onBindViewHolder then casts it to FeedFlowContentItem, so the list may hold only these two
     * kinds.
     */
    public interface FeedFlowItem {
    }

    public static final class FeedFlowContentItem implements FeedFlowItem {
        final FeedFlowRawItem news;

        public FeedFlowContentItem(FeedFlowRawItem news) {
            this.news = news;
        }
    }

    public static final class FeedFlowAdItem implements FeedFlowItem {
        final NativeAdWrapper ad;

        public FeedFlowAdItem(NativeAdWrapper ad) {
            this.ad = ad;
        }
    }

    public interface FeedFlowLoadMoreListener {
        void onLoadMore();
    }

    private final Activity activity;
    /**
     * The caller's list, changed in place by onDataChanged; it never holds the load-more row.
     */
    private final List<FeedFlowItem> items;
    private final FeedFlowLoadMoreListener loadMoreListener;
    /**
     * True from the moment the load-more row asks for a page until onDataChanged runs, so repeated
     * binds of that row ask only once.
     */
    private boolean loadingMore;

    public FeedFlowAdapter(Activity activity, List<FeedFlowItem> items, FeedFlowLoadMoreListener loadMoreListener) {
        this.activity = activity;
        this.items = items;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Takes the entries waiting in the data center: a refresh replaces the rows, otherwise they
     * are appended.
     */
    public void onDataChanged(boolean refreshed) {
        // deliver fills this list on the main thread, and it is read and cleared here without a
        // lock, which relies on this method running on that thread too.
        List<FeedFlowRawItem> pending = FeedFlowDataCenter.SharedInstanceHolder.getInstance().pendingItems;
        if (refreshed) {
            items.clear();
        }
        for (FeedFlowRawItem news : pending) {
            items.add(new FeedFlowContentItem(news));
        }
        // Emptying the list marks these entries as taken, so the next append does not add them a
        // second time.
        pending.clear();
        loadingMore = false;
        // The whole list is redrawn because a refresh may have replaced every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra position is the load-more row, so an empty list still gives a count of 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries, positions 0 to 4 come from the list and position 5 is the load-more row.
        if (position == items.size()) {
            return TYPE_LOAD_MORE;
        }
        return items.get(position) instanceof FeedFlowAdItem ? TYPE_AD : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_AD:
                // An ad row is built in code around the activity; its layout is inflated when the
                // row is bound.
                return new AdHolder(new NativeAdContainerView(activity));
            case TYPE_LOAD_MORE:
                // RecyclerView.ViewHolder is abstract, so an empty subclass is needed; this row
                // only triggers loading and holds no views.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.feed_flow_load_more, parent, false)) {
                };
            default:
                return new ContentHolder(inflater.inflate(R.layout.feed_flow_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentHolder) {
            final FeedFlowRawItem news = ((FeedFlowContentItem) items.get(position)).news;
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.title.setText(news.title);
            contentHolder.summary.setText(news.summary);
            ImageLoader.with(activity).load(news.imageUrl).into(contentHolder.image);
            // The click listener is set again on every bind, so a recycled row opens the link of
            // the entry it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optString gives an empty string for a missing link, so such a click does
                    // nothing and is not logged.
                    if (TextUtils.isEmpty(news.link)) {
                        return;
                    }
                    try {
                        // If no app can open the link, the exception is caught and the click is
                        // still logged.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.link)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    EventTracker.logEvent("FeedFlow_Item_Clicked");
                }
            });
        } else if (holder instanceof AdHolder) {
            NativeAdContainerView container = (NativeAdContainerView) holder.itemView;
            // A fresh ad layout is inflated on every bind, including when a recycled ad row is
            // reused.
            View content = LayoutInflater.from(activity).inflate(R.layout.feed_flow_ad_item, null);
            container.setContentView(content);
            container.setAdTitleView((TextView) content.findViewById(R.id.feed_flow_ad_title));
            container.setAdBodyView((TextView) content.findViewById(R.id.feed_flow_ad_body));
            container.setAdActionView(content.findViewById(R.id.feed_flow_ad_action));
            container.fillNativeAd2(((FeedFlowAdItem) items.get(position)).ad);
        } else if (!loadingMore && loadMoreListener != null && !items.isEmpty()) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * The row's views are looked up once when it is created and reused on every bind.
     */
    static final class ContentHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final ImageView image;

        ContentHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.feed_flow_item_title);
            summary = (TextView) view.findViewById(R.id.feed_flow_item_summary);
            image = (ImageView) view.findViewById(R.id.feed_flow_item_image);
        }
    }

    static final class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View view) {
            super(view);
        }
    }
}
