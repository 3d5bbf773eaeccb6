/*
 * Shows an app's icon and name as a header above a horizontal pager of ad pages, fading the header
 * out as the user swipes away from the first page. init finds the child views, swaps the pager's
 * scroller by reflection for a fixed 1000 ms eased scroll, creates the adapter and sizes the
 * panel. Methods that dereference adsAdapter or adsPager without a null check need init to have
 * run first. The show methods put a new page at index 1 of the adapter's list and move the pager
 * there, while scheduleAdClear drops every non-placeholder page at once and hands native ads to a
 * task that runs five seconds later.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.solvivan.rocketclean.AdConfig;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AdsClearTask;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockAdPagerAdapter;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.PlacementUtils;
import com.solvivan.rocketclean.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PresentationPanelArea extends RelativeLayout {
	private ImageView backgroundImage;
	private ViewGroup bottomContainer;
	private TextView appNameView;
	private ViewPager adsPager;
	/**
	 * Created in init, so it is null until init has run.
	 */
	public AppLockAdPagerAdapter adsAdapter;
	private PageChangeListener pageListener;

	public PresentationPanelArea(Context context) {
		super(context);
	}

	public PresentationPanelArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PresentationPanelArea(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returns -1 when init has not run yet, so callers can tell "no pager" apart from a real page
	 * index.
	 */
	public int getAdsPagerCurrentItem() {
		return null == adsPager ? -1 : adsPager.getCurrentItem();
	}

	/**
	 * Only destroys the express item's ad; the item itself stays in the adapter's list.
	 */
	public final void refreshAds() {
		AppLockAdPagerAdapter appLockAdPagerAdapter = adsAdapter;
		if (appLockAdPagerAdapter.expressItem != null) {
			appLockAdPagerAdapter.expressItem.destroyAd();
		}
	}

	/**
	 * Returns true as soon as any page in the adapter is a native-ad item, and false for an empty
	 * list.
	 */
	public final boolean hasNativeAds() {
		for (AppLockAdPagerAdapter.PageItem pageItem : adsAdapter.items) {
			if (pageItem instanceof AppLockAdPagerAdapter.NativeAdItem) {
				return true;
			}
		}
		return false;
	}

	public final void reportAdViewedTime() {
		AppLockAdPagerAdapter appLockAdPagerAdapter = adsAdapter;
		// A positive lastViewedTime marks an ad view being timed; resetting it to -1 afterwards
		// means a second call logs nothing until a new timestamp is set.
		if (appLockAdPagerAdapter.lastViewedTime > 0) {
			EventTracker.logEventWithParamArray("AppLock_PageUnlockAdViewed_Time", new String[]{
					"AdViewedTime",
					PlacementUtils.formatTimeRange(System.currentTimeMillis() - appLockAdPagerAdapter.lastViewedTime)
			});
			appLockAdPagerAdapter.lastViewedTime = -1;
		}
	}

	public final void showAdCard() {
		AppLockAdPagerAdapter appLockAdPagerAdapter = adsAdapter;
		if (appLockAdPagerAdapter.expressItem != null) {
			// The contains check keeps the express item from being added twice; the adapter is
			// only notified when the list actually changed, otherwise the ad show is just retried.
			if (!appLockAdPagerAdapter.items.contains(appLockAdPagerAdapter.expressItem)) {
				appLockAdPagerAdapter.items.add(appLockAdPagerAdapter.expressItem);
				appLockAdPagerAdapter.expressItem.tryShowAd();
				appLockAdPagerAdapter.notifyDataSetChanged();
			} else {
				appLockAdPagerAdapter.expressItem.tryShowAd();
			}
		}
	}

	public final void init(Context context, PageChangeListener pageChangeListener, boolean z) {
		this.pageListener = pageChangeListener;
		backgroundImage = (ImageView) findViewById(R.id.ahz);
		bottomContainer = (ViewGroup) findViewById(R.id.ayy);
		appNameView = (TextView) findViewById(R.id.ai0);
		adsPager = (ViewPager) findViewById(R.id.ai1);
		// If reflection fails, the exception is printed and the pager keeps its default scroller
		// and default scroll durations.
		try {
			// Replace the pager's scroller to get a slower, eased page transition
			Field declaredField = ViewPager.class.getDeclaredField("mScroller");
			declaredField.setAccessible(true);
			declaredField.set(adsPager, new SpeedScroller(context, SCROLL_INTERPOLATOR));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adsAdapter = new AppLockAdPagerAdapter(context);
		adsPager.setAdapter(adsAdapter);
		adsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Keeps up to three pages on each side of the current page alive, so ad views are not
		// recreated on every swipe.
		adsPager.setOffscreenPageLimit(3);
		adsPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.bzb_lock_ad_page_margin));
		adsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public final void onPageSelected(int i_) {
				// Page 0 shows the header fully; selecting any other page hides it completely.
				if (i_ == 0) {
					backgroundImage.setAlpha(1.0f);
					bottomContainer.setAlpha(1.0f);
				} else {
					backgroundImage.setAlpha(0.0f);
					bottomContainer.setAlpha(0.0f);
				}
				if (pageListener != null) {
					pageListener.onPageSelected(i_);
				}
			}

			@Override
			public final void onPageScrollStateChanged(int i) {
			}

			@Override
			public final void onPageScrolled(int i, float v, int positionOffsetPixels) {
				// While leaving page 0 the header fades with the swipe offset, e.g. v = 0.25 gives
				// alpha 0.75; from position 1 onward it stays hidden.
				if (i == 0) {
					backgroundImage.setAlpha(1.0f - v);
					bottomContainer.setAlpha(1.0f - v);
				} else {
					backgroundImage.setAlpha(0.0f);
					bottomContainer.setAlpha(0.0f);
				}
				if (pageListener != null) {
					pageListener.onPageScrolled(i, v);
				}
			}
		});
		adsAdapter.adViewedListener = new AppLockAdPagerAdapter.AdViewedListener() {
			@Override
			public final void onAdViewed() {
				// Once the adapter reports an ad as viewed, the pager animates to page 1.
				adsPager.setCurrentItem(1, true);
			}
		};
		adsAdapter.lock = z;
		// cachedHeight is static, so it is computed once and shared by every instance: with a 1080
		// px display width and a 24 px panel margin, (1080 - 48) / 1.48 ≈ 697.3, stored as 697.
		if (cachedHeight <= 0) {
			int width = ((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			cachedHeight = (int) (((float) (width - (getResources().getDimensionPixelSize(R.dimen.bzb_lock_ad_panel_margin) * 2))) / 1.48f);
		}
		// The view must already have layout params, for example from being inflated inside a
		// parent; otherwise setting the height throws a NullPointerException.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = cachedHeight;
		setLayoutParams(layoutParams);
	}

	public final void setAppInfo(Drawable d, String s) {
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(d);
		}
		if (appNameView != null) {
			appNameView.setText(s);
		}
	}

	public final void showView(View view) {
		AppLockAdPagerAdapter appLockAdPagerAdapter = adsAdapter;
		if (view != null) {
			// Inserting at index 1 needs at least one item left after clearAds, or add throws
			// IndexOutOfBoundsException. Even with a null view the pager still moves to page 1.
			appLockAdPagerAdapter.clearAds();
			appLockAdPagerAdapter.items.add(1, appLockAdPagerAdapter.new ViewItem(view));
			appLockAdPagerAdapter.notifyDataSetChanged();
		}
		adsPager.setCurrentItem(1, true);
	}

	public final void startHeaderAnimation(Animation animation) {
		if (backgroundImage != null) {
			backgroundImage.startAnimation(animation);
		}
		if (appNameView != null) {
			appNameView.startAnimation(animation);
		}
	}

	public final void showNativeAd(NativeAdWrapper nativeAd) {
		AppLockAdPagerAdapter appLockAdPagerAdapter = adsAdapter;
		// Same insertion rule as showView; the logged format is "Activity" when the adapter's lock
		// flag is set and "FloatWindow" otherwise.
		if (nativeAd != null) {
			appLockAdPagerAdapter.clearAds();
			appLockAdPagerAdapter.items.add(1, appLockAdPagerAdapter.new NativeAdItem(nativeAd));
			appLockAdPagerAdapter.notifyDataSetChanged();
			EventTracker.logEventWithParamArray("AppLock_PageUnlock_Ads_Viewed",
					new String[]{"Format", appLockAdPagerAdapter.lock ? "Activity" : "FloatWindow", "Source", "NativeAds"});
			EventTracker.logEventWithParamArray("Ad_Viewed", new String[]{"From", "AppLock"});
		}
		adsPager.setCurrentItem(1, true);
	}

	public final void scheduleAdClear() {
		AppLockAdPagerAdapter appLockAdPagerAdapter = adsAdapter;
		// With ads removed, pages are cleared immediately instead of going through the delayed
		// clear below.
		if (AdConfig.hasRemovedAds()) {
			appLockAdPagerAdapter.clearAds();
			return;
		}
		List arrayList = new ArrayList();
		List arrayList2 = new ArrayList();
		// Placeholder items stay in the list; every other page is removed, and native ads are also
		// collected so the delayed task can receive them.
		for (AppLockAdPagerAdapter.PageItem pageItem : appLockAdPagerAdapter.items) {
			if (!(pageItem instanceof AppLockAdPagerAdapter.PlaceholderItem)) {
				if (pageItem instanceof AppLockAdPagerAdapter.NativeAdItem) {
					arrayList2.add(((AppLockAdPagerAdapter.NativeAdItem) pageItem).nativeAd);
				}
				arrayList.add(pageItem);
			}
		}
		appLockAdPagerAdapter.items.removeAll(arrayList);
		appLockAdPagerAdapter.notifyDataSetChanged();
		// The collected native ads are passed to AdsClearTask, posted on the adapter's handler
		// 5000 ms after the pages have left the pager.
		appLockAdPagerAdapter.handler.postDelayed(new AdsClearTask(appLockAdPagerAdapter, arrayList2), 5000L);
	}

	public void setAppNameColor(int color) {
		if (appNameView != null) {
			appNameView.setTextColor(color);
		}
	}

	/**
	 * -1 means the panel height has not been computed yet in this process.
	 */
	private static int cachedHeight = -1;

	public interface PageChangeListener {
		void onPageSelected(int i);

		void onPageScrolled(int i, float v);
	}

	/**
	 * Quintic ease-out, f(t) = (t - 1)^5 + 1: at t = 0.5 it gives 0.96875, so almost all of the
	 * movement happens in the first half of the scroll.
	 */
	private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
		@Override
		public final float getInterpolation(float t) {
			float _t = t - 1.0f;
			return _t * (_t * _t * _t * _t) + 1.0f;
		}
	};

	/**
	 * Both startScroll overloads ignore the requested duration and always scroll for 1000 ms with
	 * the interpolator given at construction.
	 */
	final class SpeedScroller extends Scroller {
		SpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public final void startScroll(int i, int i2, int i3, int i4) {
			super.startScroll(i, i2, i3, i4, 1000);
		}

		@Override
		public final void startScroll(int i, int i2, int i3, int i4, int i5) {
			super.startScroll(i, i2, i3, i4, 1000);
		}
	}
}
