/*
 * Shows the full-page App Lock promotion after a task finishes. onCreate sets up the toolbar and
 * then builds two views: an entrance card placed in the header, and a promo card. Each view starts
 * its animation after its first layout pass. When the entrance card reports it is shown, the promo
 * card is added to its container and the page-view events are logged. A dismissal animates the
 * entrance card out. Tapping the promo card opens the App Lock guide and finishes this page.
 * onResume replays pending animation, and onDestroy cancels the animation and the flashing.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DonePageActivity extends DonePageActivity4 {

  private EntranceView entranceCard;

  private ContentView promoCard;

  @Override protected void applyToolbarColor() {

    // From KitKat up the status bar is translucent, so the toolbar layout is padded down by the
    // status bar height to keep it below the bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      StatusBarUtils.setTranslucentStatus(this);
      StatusBarUtils.setStatusBarAlpha(this, 0x2C);
      RelativeLayout llToolbarLayout = (RelativeLayout) this.findViewById(R.id.a2i);
      llToolbarLayout.setPadding(llToolbarLayout.getPaddingLeft(),
          llToolbarLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
          llToolbarLayout.getPaddingRight(), llToolbarLayout.getPaddingBottom());
    }
  }

  @Override protected String getContent() {
    return "FullAppLock";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fg);

    Toolbar toolbar = findViewById(R.id.dk);
    toolbar.setTitle(toolbarTitle);
    setSupportActionBar(toolbar);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true);
    }
    FrameLayout rootLayout = findViewById(R.id.xr);
    rootLayout.setBackgroundColor(ColorUtil.getColor(this, R.color.lc));

    entranceCard = new PlainEntranceCard(this);

    promoCard = new DonePageContentView(this);
    promoCard.getIconView().setImageResource(R.drawable.z5);
    promoCard.getPrimaryView().setImageResource(R.drawable.z4);
    // 10 dp in pixels, truncated by the cast: density 1.5 gives 15 and density 2.0 gives 20.
    final int spacing = (int) (getResources().getDisplayMetrics().density * 10);
    promoCard.getIconView().setPadding(spacing, spacing, spacing, spacing);
    promoCard.getPrimaryView().setBackgroundResource(R.drawable.ty);
    ImageView adView = new ImageView(this);
    adView.setImageResource(R.drawable.a2x);
    promoCard.addAdView(adView);

    promoCard.setContentTitle(getString(R.string.ym));
    promoCard.setContentBody(getString(R.string.yk));
    promoCard.setContentAction(getString(R.string.y5));
    promoCard.setActiveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventTracker.logEventWithParamArray("applock_promote_btn_clicked", new String[] {
            "Placement_Content", "DonePage_AppLock"});

        Intent intent = new Intent(DonePageActivity.this, AppLockGuideActivity.class);

        // CLEAR_TOP with SINGLE_TOP reuses an existing guide instance in the task. finish then
        // removes this page so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_DONE_FULL_PAGE");
        startActivity(intent);
        finish();
        AppLockDialogStats.recordClick();
        EventTracker.logEventWithParamArray("Content_Clicked", new String[]{
            "Placement_Content", "DonePage_AppLock"
        });
        reportFullPageClick();
      }
    });
    // The listener removes itself on its first callback so flashing starts once. Before API 16
    // only the older remove method exists.
    promoCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= 16) {
              promoCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
              promoCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            if (!isFinishing()) {
              promoCard.startFlashing();
            }
          }
        });

    entranceCard.setLabelTitle("");
    entranceCard.setLabelSubtitle("");
    entranceCard.setEntranceListener(new EntranceListener() {
      @Override public void onEntranceShown() {
        if (!DonePageActivity.this.isFinishing()) {
          // addView throws if the view already has a parent. On any exception the trace is printed
          // and the view events are skipped.
          try {
            ((ViewGroup) findViewById(R.id.a37)).addView(promoCard.getContentView());
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }

          EventTracker.logEventWithParamArray("DonePage_Viewed", new String[] {
              "Entrance", entrance,
              "Content", "FullAppLock",
              "origin", origin,
              "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())
          });

          NativeAdManagerWrapper.reportFrontChance("Done");

          // The extra event is logged only when origin equals "CardList".
          if (TextUtils.equals(origin, "CardList")) {
            EventTracker.logEventWithParamArray("DonePage_Viewed_FromCardList", new String[] {
                "Entrance", entrance,
                "Content", "FullAppLock",
                "origin", origin,
                "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())
            });
          }

          EventTracker2.logEvent("donepage_viewed");
        }
      }

      @Override public void onEntranceDismissed() {
        if (!isFinishing()) {
          entranceCard.animateOut();
        }
      }
    });
    entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= 16) {
              entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(
                  this);
            } else {
              entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(
                  this);
            }
            if (!isFinishing()) {
              entranceCard.startAnimation();
            }
          }
        });

    ViewGroup headerContainer = findViewById(R.id.xx);
    headerContainer.addView(entranceCard.getEntranceView());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The fields stay null if onCreate did not reach their assignment.
    if (entranceCard != null) {
      entranceCard.cancel();
    }
    if (promoCard != null) {
      promoCard.stopFlashing();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home button logs its own event and closes the page.
    if (item.getItemId() == android.R.id.home) {
      EventTracker.logEvent2("DonePage_BackBtn_Clicked");
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (entranceCard != null) {
      // applock_promote_viewed is logged on every resume, including returns to the page, not only
      // the first showing.
      entranceCard.runPendingAnimation();
    }

    EventTracker.logEventWithParamArray("applock_promote_viewed", new String[] {
        "Placement_Content", "DonePage_AppLock"
    });
  }
}
