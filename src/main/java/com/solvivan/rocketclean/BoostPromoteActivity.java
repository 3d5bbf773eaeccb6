/*
 * Shows a prompt with the share of memory in use and a button that opens the boost flow, then
 * grows the content panel to host an express ad. Expansion waits for two events: the ad load
 * callback and a one-second timer. Each sets its own flag and calls expandAdContainer, which acts
 * only once both flags are set. The exit button also closes the activity that launched this one,
 * through a binder passed in the intent extras. A receiver registered between onStart and onStop
 * finishes the screen when system dialogs are told to close.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.BundleCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Prompts the user to boost memory and expands to show an express ad once it is loaded.
 */
public class BoostPromoteActivity extends ToolbarBaseActivity {

  View contentView;
  private BroadcastReceiver closeReceiver;
  private ValueAnimator expandAnimator;
  private boolean backPressed;
  private final Handler delayHandler = new Handler();
  boolean delayElapsed;
  boolean adLoaded;
  ExpressAdWrapperView adView;

  /**
   * Synchronized because both the load callback and the timer call it. Whichever of the two
   * arrives second finds both flags true and starts the 300 ms animation that raises the panel
   * height by the two dimension resources.
   */
  final synchronized void expandAdContainer() {
    if (delayElapsed && adLoaded) {
      final int height = contentView.getHeight();
      final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
      findViewById(R.id.zp).setVisibility(View.VISIBLE);
      // For example, a 400 px panel with dimensions of 250 px and 16 px animates from 400 to 666
      // px.
      int targetHeight = (int) (height + getResources().getDimension(R.dimen.mi) + getResources().getDimension(
          R.dimen.mj));
      expandAnimator = ValueAnimator.ofInt(height, targetHeight);
      expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public final void onAnimationUpdate(ValueAnimator animation) {
          layoutParams.height = (Integer) animation.getAnimatedValue();
          contentView.setLayoutParams(layoutParams);
        }
      });
      expandAnimator.addListener(new AnimatorListenerAdapter() {
        // The ad view is attached to its host only after the panel has finished growing, so it
        // does not appear in a half-sized container. Any view already in the host is removed
        // first.
        @Override public final void onAnimationEnd(Animator animation) {
          adView.setAutoSwitchAd(0);
          adView.setBackgroundResource(R.drawable.m1);
          adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
            @Override public final void onAdClicked() {
              EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Clicked", new String[] {
                  "WhichContent", "boost"});
              EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_clicked");
            }

            @Override public final void onAdShown() {
              EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Viewed", new String[] {
                  "WhichContent", "boost"});
              EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_viewed");
            }
          });
          FrameLayout adHost = (FrameLayout) findViewById(R.id.zr);
          adHost.removeAllViews();
          adHost.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          adView.setVisibility(View.VISIBLE);
        }
      });
      expandAnimator.setDuration(300);
      expandAnimator.start();
    }
  }

  @Override protected final int getActivityThemeResId() {
    return R.style.nd;
  }

  /**
   * The first back press only plays a shake animation on the panel and arms the flag. The second
   * press finishes without a transition animation.
   */
  @Override public void onBackPressed() {
    if (backPressed) {
      finish();
      overridePendingTransition(0, 0);
    } else {
      Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.aj);
      findViewById(R.id.zm).startAnimation(shakeAnimation);
      backPressed = true;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.b2);

    EventTracker.logEventWithParamArray("Content_Viewed", new String[] {
        "Placement_Content", "MainBackLauncher_BoostPromote"});

    contentView = findViewById(R.id.zm);
    // On small screens the panel gets 8 dp of horizontal padding and none vertically.
    if (ResultNotifier.isSmallScreen()) {
      contentView.getLayoutParams();
      contentView.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
    }
    TextView memory = (TextView) findViewById(R.id.c4);
    // This is computed as the percentage in use: with 1 GB available of 4 GB total it is 100 - 25
    // = 75.
    long leftPercent =
        100L - MemoryInfo.getAvailableMemory() * 100L / MemoryInfo.getTotalMemory();
    memory.setText(getString(R.string.sl, leftPercent));
    findViewById(R.id.zj).setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        EventTracker.logEventWithParamArray("Content_Clicked", new String[] {
            "Placement_Content", "MainBackLauncher_BoostPromote"});

        NotificationIntents.openBoostTarget(BoostPromoteActivity.this);
        finish();
        overridePendingTransition(0, 0);

        EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_done_clicked");
      }
    });

    findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContent_Exit_Clicked", new String[] {
            "WhichContent", "boost"});

        finish();
        overridePendingTransition(0, 0);

        // BoostPromoteRule.show puts this bundle and binder in the intent. asInterface gives the
        // stub whose closeLauncher finishes the activity that showed this prompt. The null check
        // skips the call when no interface is obtained.
        Bundle callback = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
        MainBackLauncherCloseInterface closeInterface = MainBackLauncherCloseInterface.MainBackLauncherCloseStub.asInterface(
            BundleCompat.getBinder(callback, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));

        if (closeInterface != null) {
          try {
            closeInterface.closeLauncher();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }

        EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_exit_clicked");
      }
    });

    // This view finishes the screen directly, without logging the exit events or closing the
    // launching activity.
    findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View v) {
        finish();
      }
    });

    ExpressAdPlacements.activatePlacement("InternalBoostPromote");
    ExpressAdPlacements.preloadPlacement("InternalBoostPromote");
    // The placement is activated and preloaded before the ad object is created.
    adView = new ExpressAdWrapperView(this, "InternalBoostPromote", (byte) 0);
    adView.setLoadCallback(new BaseExpressAdView.AdLoadCallback() {
      @Override public final void onAdLoaded() {
        adLoaded = true;
        expandAdContainer();
      }

      @Override public final void onAdFailed(BaseExpressAdView failedView, AdError3 error) {

      }
    });
    adView.loadAd();

    // A minimum one-second wait before the panel may expand, even if the ad is already loaded.
    delayHandler.postDelayed(new Runnable() {
      @Override public final void run() {
        delayElapsed = true;
        expandAdContainer();
      }
    }, 1000);

    EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_viewed");

    // Created here but registered in onStart and unregistered in onStop, so it finishes the screen
    // only while the activity is started.
    closeReceiver = new BroadcastReceiver() {
      @Override public final void onReceive(Context context, Intent intent) {
        finish();
        overridePendingTransition(0, 0);
      }
    };
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Drops the pending timer and the animation listeners so neither can touch the ad view after
    // it is released.
    delayHandler.removeCallbacksAndMessages(null);
    if (expandAnimator != null) expandAnimator.removeAllListeners();
    if (adView != null) adView.release();
  }

  @Override protected void onStart() {
    super.onStart();

    IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    registerReceiver(closeReceiver, intentFilter);
  }

  @Override protected void onStop() {
    super.onStop();

    if (closeReceiver != null) unregisterReceiver(closeReceiver);
  }
}
