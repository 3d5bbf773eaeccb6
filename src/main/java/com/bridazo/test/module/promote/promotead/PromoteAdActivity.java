/*
 * Shows one full-page native ad taken from DonePageAdManager's cache, and closes at once when no
 * ad is available. onCreate inflates an ad card and registers its title, body, action, icon,
 * primary and choice views with a NativeAdContainer. It then fills that container with the ad and
 * an entrance-based tag, and puts it in the page frame. The ad and the flashing action button are
 * kept in fields. That lets onResume restart the flash each time the page returns, and lets
 * onDestroy release the ad and stop the button.
 */
package com.bridazo.test.module.promote.promotead;

import com.solvivan.rocketclean.EventTracker;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.NativeAdInstance;
import com.solvivan.rocketclean.NativeAdContainer;
import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.bridazo.test.module.donepage.DonePageAdManager;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.view.FlashButton;

/**
 * Full-page screen showing one native ad taken from the "BoostDone" native ad cache. It closes
 * at once when the cache is empty.
 */
public class PromoteAdActivity extends ToolbarBaseActivity {

    /**
     * The ad taken out of the cache in onCreate. It stays null when the cache was empty, and
     * onDestroy releases it when set.
     */
    private NativeAdInstance nativeAd;
    /**
     * Stays null when onCreate finished early, which is why onResume and onDestroy check it before
     * use.
     */
    private FlashButton flashButton;


    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_page;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bzb_promote_ad_page);

        StatusBarUtils.setStatusBarColor(this, ThemeColors.getThemeColor(this, R.attr.bzb_statusBarColor));

        // The title comes from the caller's EXTRA_TOOLBAR_TITLE extra.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.ic);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // take the first cached ad, if any
        NativeAdWrapper cachedAd = DonePageAdManager.getInstance().getCachedAd();
        // Taking the ad out of the cache means each cached ad is shown by at most one screen.
        nativeAd = cachedAd == null ? null : cachedAd.nativeAd;
        // The refill request comes before the null check, so the "BoostDone" cache is asked to
        // reload even when this page is about to close.
        NativeAdManagerWrapper.preload2("BoostDone");

        // Returning right after finish keeps every later step from running with a null ad and
        // leaves flashButton null.
        if (nativeAd == null) {
            finish();
            return;
        }

        // Maps the caller's entrance type to the tag given to fillAd: 0 and 1 give "BoostDoneAd",
        // 2 gives "JunkDoneAd", 3 "CPUDoneAd", 4 "BatteryDoneAd". A missing extra (-1) or any
        // other value leaves adTag null.
        final int intExtra = getIntent().getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", -1);
        String adTag = null;
        switch (intExtra) {
            case 0:
            case 1:
                adTag = "BoostDoneAd";
                break;
            case 2:
                adTag = "JunkDoneAd";
                break;
            case 3:
                adTag = "CPUDoneAd";
                break;
            case 4:
                adTag = "BatteryDoneAd";
                break;
        }

        // Each setAd*View call below registers a child of the inflated card with the container, so
        // the views must come from this same card before fillAd runs.
        NativeAdContainer adContainerView = new NativeAdContainer(this);
        final View adView = LayoutInflater.from(this).inflate(R.layout.bzb_promote_ad_card, null);

        // add view
        adContainerView.setContentView(adView);

        adContainerView.setAdTitleView((TextView) adView.findViewById(R.id.s3));
        adContainerView.setAdBodyView((TextView) adView.findViewById(R.id.s1));
        flashButton = (FlashButton) adView.findViewById(R.id.s2);
        adContainerView.setAdActionView(flashButton);
        adContainerView.setAdIconView((AcbNativeAdIconView) adView.findViewById(R.id.ry));
        // A failed load leaves the icon as inflated.
        ImageView headIconImageView = (ImageView) adView.findViewById(R.id.rz);
        // The icon URL is also loaded on its own into a second image view of the card, apart from
        // the registered icon view.
        ImageLoader.with(this).load(nativeAd.getIconUrl()).into(headIconImageView);
        adContainerView.setAdPrimaryView((AcbNativeAdPrimaryView) adView.findViewById(R.id.ik));
        adContainerView.getAdPrimaryView().setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
        adContainerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.jj));
        ((TextView) (adContainerView.getAdTitleView())).setText(nativeAd.getTitle());
        ((TextView) (adContainerView.getAdBodyView())).setText(nativeAd.getBody());
        ((Button) adContainerView.getAdActionView()).setText(nativeAd.getCallToAction());
        // A separate header text view in the card also shows the ad title, so the title appears
        // twice.
        TextView title = (TextView) adView.findViewById(R.id.s0);
        title.setText(nativeAd.getTitle());

        // intExtra is final so this listener can capture it; each click logs the entrance name for
        // that type.
        nativeAd.clickListener = new NativeAdInstance.OnClickListener() {
            @Override
            public void onClicked() {
                EventTracker.logEvent("DoneFullPage_Clicked", "Entrance", com.bridazo.test.module.promote.PromoteHelper.getEntranceName(intExtra), "Content", "FullAds");
            }
        };

        // Runs after every view is registered and the click listener is set, so the container
        // binds a fully prepared ad.
        adContainerView.fillAd(nativeAd, adTag);

        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.id);
        // Clearing the frame first leaves the ad container as its only child.
        frameLayout.removeAllViews();
        frameLayout.addView(adContainerView);

        NativeAdManagerWrapper.preload2("BoostDone");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because an early finish in onCreate leaves these fields null.
        if (nativeAd != null) {
            nativeAd.release();
        }
        if (flashButton != null) {
            flashButton.running = false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the page rather than going to a parent screen.
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (flashButton != null) {
            // Each resume gives the button a fresh run of flashes; onDestroy stops it by clearing
            // running.
            flashButton.setRepeatCount(10); // reset 10 times
            flashButton.startFlash();
        }
    }
}
