/*
 * Builds the page in steps. onCreate sets up the toolbar and an entrance card, and starts the
 * card's animation once its view is first laid out. When the card reports it is shown, showAd
 * places the preloaded express ad, or else the first "Done" native ad, into the ad container and
 * logs the page view. When the card is dismissed, it animates out. onDestroy cancels the card,
 * detaches the express ad view and destroys any native ad display.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Done page with an ad. ResultNotifier opens it only when the shared express ad is ready or a
 * native ad is held. The entrance card plays first; then the express ad, or else a native ad,
 * fills the page below it.
 */
public class DonePageActivity2 extends DonePageActivity4 {
    private EntranceView entranceCard;
    private AdDisplay adDisplay;
    /**
     * Kept so onDestroy can take the shared express ad view back out of this page's container.
     */
    private View expressAdView;

    @Override
    protected String getContent() {
        return "ExpressAd";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.done_page_ad);
        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ModuleEntranceCard card = new ModuleEntranceCard(this);
        card.setModuleIcon(entrance);
        entranceCard = card;
        entranceCard.setLabelTitle(labelTitle);
        entranceCard.setLabelSubtitle(labelSubtitle);
        entranceCard.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceShown() {
                // Card callbacks can arrive while the activity is closing; the isFinishing checks
                // keep ad setup and animation from starting then.
                if (!isFinishing()) {
                    showAd();
                }
            }

            @Override
            public void onEntranceDismissed() {
                if (!isFinishing()) {
                    entranceCard.animateOut();
                }
            }
        });
        final View entranceView = entranceCard.getEntranceView();
        entranceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the animation starts only on the first layout pass, when the
                // card has its size.
                entranceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    entranceCard.startAnimation();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.xx)).addView(entranceView);
    }

    /**
     * The express ad is moved from wherever it was preloaded into this page's container.
     */
    final void showAd() {
        FrameLayout container = findViewById(R.id.a37);
        NativeAdManager adManager = NativeAdManager.getInstance();
        if (!adManager.expressAds.isEmpty() && adManager.expressAds.get(0).hasAd()) {
            expressAdView = (View) adManager.expressAds.get(0);
            // A view can have only one parent, so the preloaded ad is detached first; addView
            // would otherwise throw.
            if (expressAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
            }
            container.addView(expressAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setVisibility(View.VISIBLE);
            // The express ad counts as viewed as soon as it is added; a native ad is logged only
            // when its display calls onShown.
            logViewed();
            return;
        }
        List<NativeAdWrapper> nativeAds = NativeAdManagerWrapper.fetchOne2("Done");
        // With neither ad, the method returns before touching the cross or the container.
        if (nativeAds.isEmpty()) {
            return;
        }
        ImageView cross = findViewById(R.id.a36);
        cross.setVisibility(View.VISIBLE);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        container.setVisibility(View.VISIBLE);
        adDisplay = new NativeAdDisplay(this, nativeAds.get(0), container, cross);
        adDisplay.setListener(new AdDisplay.AdDisplayListener() {
            @Override
            public void onShown() {
                logViewed();
            }

            @Override
            public void onDismissed() {
            }
        });
        // The extra defaults to false when the opener did not set it.
        adDisplay.show(getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false));
    }

    private void logViewed() {
        EventTracker.logEventWithParamArray("DonePage_Viewed", new String[]{"Entrance", entrance, "Content", getContent(), "origin", origin});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            EventTracker.logEvent2("DonePage_BackBtn_Clicked");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (entranceCard != null) {
            entranceCard.cancel();
        }
        // Detaching frees the shared express ad view from this destroyed page, so another page can
        // add it.
        if (expressAdView != null && expressAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
        }
        if (adDisplay != null) {
            adDisplay.destroy();
            adDisplay = null;
        }
    }
}
