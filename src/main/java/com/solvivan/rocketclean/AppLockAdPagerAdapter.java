/*
 * Supplies the pages of a ViewPager on the app-lock screen from a list of page items: a leading
 * placeholder, native ads, express ads and plain views. The constructor adds the placeholder and,
 * unless ads were removed, builds an express ad view whose callbacks log events, notify
 * adViewedListener and record lastViewedTime. instantiateItem turns each item into a view attached
 * to the container. clearAds drops every item except placeholders and calls notifyDataSetChanged;
 * because getItemPosition reports every page as gone, the pager then rebuilds all its pages from
 * the list.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

public final class AppLockAdPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Chooses the Format value logged when the express ad is shown: true logs Activity, false logs
     * FloatWindow.
     */
    public boolean lock;

    public List<PageItem> items = new LinkedList<>();

    /**
     * Wall-clock milliseconds of the last express-ad impression; -1 until the first one.
     */
    public long lastViewedTime = -1;
    public Handler handler = new Handler();
    public AdItem expressItem;
    public AdViewedListener adViewedListener;

    public AppLockAdPagerAdapter(Context context) {
        this.context = context;
        // clearAds keeps placeholder items, so after clearing the pager still has this page.
        items.add(0, new PlaceholderItem());
        if (!AdConfig.hasRemovedAds()) {
            final ExpressAdWrapperView expressAd = new ExpressAdWrapperView(context, "AppLockerExpress");
            expressAd.setAutoSwitchAd(0);
            expressAd.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                @Override
                public void onAdClicked() {
                    // Each click starts a new load on the same express view before the click is
                    // logged.
                    expressAd.loadAd();
                    EventTracker.logEventWithParamArray("AppLock_PageUnlock_Ads_Clicked", new String[]{"Source", "ExpressAds",
                            "AdPlacement", "FreezeExpress"});

                }

                @Override
                public void onAdShown() {
                    EventTracker.logEventWithParamArray("AppLock_PageUnlock_Ads_Viewed", new String[]{"Format", lock ? "Activity" : "FloatWindow", "Source", "ExpressAds",
                            "AdPlacement", "FreezeExpress"});
                    if (adViewedListener != null) {
                        adViewedListener.onAdViewed();
                    }
                    // Recorded after the listener runs, so the listener still sees the previous
                    // impression time in lastViewedTime.
                    lastViewedTime = System.currentTimeMillis();
                }
            });
            // The constructor keeps the express item only in expressItem and does not add it to
            // items.
            expressItem = new ExpressAdItem(expressAd);
        }
    }

    @Override
    public final void destroyItem(ViewGroup collection, int position, Object view) {
        ((View) view).setTag(null);
        collection.removeView((View) view);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE: on notifyDataSetChanged every page counts as removed,
        // so the pager destroys and re-instantiates all pages, which clearAds relies on.
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View ret;
        // Each item class shown here matches at most one branch; anything else, such as the
        // placeholder, falls to the last.
        PageItem item = (PageItem) items.get(position);
        if (item instanceof NativeAdItem) {
            NativeAdWrapper nativeAd = ((NativeAdItem) item).nativeAd;

            // A fresh layout is inflated each time this page is built, so a rebuilt native-ad page
            // gets new views.
            View view = LayoutInflater.from(context).inflate(R.layout.hs, null);
            nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
                @Override
                public void onClicked() {
                    // A click logs two events: one for the app-lock page and one generic ad-click
                    // event.
                    EventTracker.logEventWithParamArray("AppLock_PageUnlock_Ads_Clicked", new String[]{"Source", "NativeAds"});
                    EventTracker.logEventWithParamArray("Ad_Clicked", new String[]{"From", "AppLock"});

                }
            });
            NativeAdContainerView adContainerView = new NativeAdContainerView(context);
            adContainerView.setContentView(view);

            adContainerView.setAdActionView(view.findViewById(R.id.qj));
            adContainerView.setAdBodyView((TextView) view.findViewById(R.id.qh));
            AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) view.findViewById(R.id.qf);
            // RGB_565 stores no alpha and uses two bytes per pixel, half the memory of ARGB_8888.
            primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            adContainerView.setAdPrimaryView(primaryView);
            adContainerView.setAdTitleView((TextView) view.findViewById(R.id.km));
            adContainerView.setAdChoiceView((ViewGroup) view.findViewById(R.id.qd));

            // Filled after every slot view is registered, so the ad can populate the title, body,
            // action, image and ad-choice views.
            adContainerView.fillNativeAd2(nativeAd);

            ret = adContainerView;
            // The wrapping container, not the inflated layout, is added and returned, so
            // isViewFromObject matches it.
            container.addView(ret);
        } else if (item instanceof AdItem) {
            container.addView(((AdItem) item).getView());
            ret = ((AdItem) item).getView();
        } else if (item instanceof ViewItem) {
            // Plain views are stretched to fill the whole page.
            container.addView(((ViewItem) item).view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ret = ((ViewItem) item).view;
        } else {
            // This view is returned without being added to the container, so such a page, the
            // placeholder included, shows nothing.
            ret = new View(context);
        }

        return ret;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same object it added to
        // the container.
        return view == object;
    }

    public final void clearAds() {
        // An explicit iterator lets items be removed during traversal without a
        // ConcurrentModificationException.
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            PageItem item = (PageItem) iter.next();
            if (!(item instanceof PlaceholderItem)) {
                if (item instanceof NativeAdItem) {
                    NativeAdItem ad = (NativeAdItem) item;
                    // Native ads are released before removal; other items are only dropped from
                    // the list.
                    ad.nativeAd.nativeAd.release();
                }
                iter.remove();
            }
        }
        // Example: [placeholder, native ad, view] becomes [placeholder], and the pager rebuilds a
        // single blank page.
        notifyDataSetChanged();
    }

    public interface AdViewedListener {
        void onAdViewed();
    }

    public interface PageItem {
    }

    public final class PlaceholderItem implements PageItem {
        private PlaceholderItem() {
        }

    }

    public interface AdItem extends PageItem {
        boolean tryShowAd();

        View getView();

        void destroyAd();
    }

    final class ExpressAdItem implements AdItem {
        private ExpressAdWrapperView expressAd;

        ExpressAdItem(ExpressAdWrapperView expressAd) {
            this.expressAd = expressAd;
        }

        @Override
        public boolean tryShowAd() {
            EventTracker.logEventWithParamArray("showExpressedAd",new String[]{"withBackUpAd", "False",
                    "cacheFreezeExpressAdCount", String.valueOf(AdCache.getCount("AppLockerExpress"))});
            // The count is logged before the placement's cache is cleared, so it reflects the
            // cache as it stood before clearing.
            AdCache.clear("AppLockerExpress");
            expressAd.loadAd();
            // Reports false every time, even though a load was started.
            return false;
        }

        @Override
        public View getView() {
            return expressAd;
        }

        @Override
        public void destroyAd() {
            expressAd.release();
        }
    }

    public final class NativeAdItem implements PageItem {
        public NativeAdWrapper nativeAd;

        public NativeAdItem(NativeAdWrapper ad) {
            this.nativeAd = ad;
        }
    }

    public final class ViewItem implements PageItem {
        View view;

        public ViewItem(View view) {
            this.view = view;
        }
    }
}
