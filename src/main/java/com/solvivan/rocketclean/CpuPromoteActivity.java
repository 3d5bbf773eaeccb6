/*
 * Shows a promotion card with the current CPU temperature, in Celsius or Fahrenheit depending on
 * the user's setting, plus buttons to act, exit or dismiss. onCreate starts loading an express ad
 * and a 1000 ms timer. Each of them sets its flag and calls expandBottomBar, which runs only once
 * both flags are true; it animates the card taller and then moves the ad into its frame. The close
 * receiver is registered only between onStart and onStop, and onDestroy cancels the timer,
 * detaches animator listeners and releases the ad.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CpuPromoteActivity extends ToolbarBaseActivity {
    /**
     * Attached to frame zr only when the expand animation ends.
     */
    ExpressAdWrapperView adView;
    /**
     * adLoaded and delayPassed are the two gates for expandBottomBar; each is set just before that
     * call.
     */
    boolean adLoaded;
    boolean delayPassed;
    private ValueAnimator expandAnimator;
    View cardView;
    /**
     * Armed by the first back press, so only a second press finishes the activity.
     */
    private boolean backPressed;
    private BroadcastReceiver closeReceiver;
    private Handler delayHandler;

    // Grows the card to make room for the ad once the ad has loaded and the initial delay has passed.
    final synchronized void expandBottomBar() {
        if (delayPassed && adLoaded) {
            final int initialHeight = cardView.getHeight();
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();

            findViewById(R.id.zp).setVisibility(View.VISIBLE);

            // The target is the current height plus dimens mi and mj, truncated to int. For
            // example, 400 px with dimens of 100 and 60 animates from 400 to 560 over 300 ms.
            expandAnimator = ValueAnimator.ofInt(initialHeight, (int) (initialHeight + getResources().getDimension(R.dimen.mi) + getResources().getDimension(R.dimen.mj)));
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    layoutParams.height = (int) valueAnimator.getAnimatedValue();
                    cardView.setLayoutParams(layoutParams);
                }
            });

            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only after the card reaches full height is the ad configured, given its
                    // listener and added to the frame.
                    adView.setAutoSwitchAd(0);
                    adView.setBackgroundResource(R.drawable.a43);
                    adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                        @Override
                        public void onAdClicked() {
                            EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Clicked",
                                    new String[]{"WhichContent", "CPU"});
                            EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_clicked");
                        }

                        @Override
                        public void onAdShown() {
                            EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Viewed",
                                    new String[]{"WhichContent", "CPU"});
                            EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_viewed");
                        }
                    });

                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.zr);
                    // Clearing the frame first keeps the ad as its only child; -1, -1 makes it
                    // match the frame's width and height.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView, -1, -1);
                    adView.setVisibility(View.VISIBLE);
                }
            });

            expandAnimator.setDuration(300);
            expandAnimator.start();
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }

    @Override
    public void onBackPressed() {
        // The first back press plays animation aj on the card instead of leaving; the second
        // finishes with the window transition disabled.
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.aj);
            findViewById(R.id.zm).startAnimation(animation);
            backPressed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);

        EventTracker.logEventWithParamArray("Content_Viewed", new String[]{"Placement_Content", "MainBackLauncher_CPUPromote"});
        cardView = findViewById(R.id.zm);
        if (ResultNotifier.isSmallScreen()) {
            cardView.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }

        BatteryInfo batteryInfo = BatteryInfo.getInstance();
        // The reading is truncated to int before display and before Fahrenheit conversion, so 45.7
        // shows as 45 followed by string k9.
        int intLevel = (int) batteryInfo.getCpuTemperature();
        final boolean isCelsius = PreferenceSwitchProvider.isTemperatureUnitMetric(this);
        String valueText;
        if (isCelsius) {
            valueText = intLevel + "" + getString(R.string.k9);
        } else {
            valueText = (int) TemperatureConverter.toFahrenheit(intLevel) + "" + getString(R.string.k_);
        }
        ((TextView) findViewById(R.id.c4)).setText(getString(R.string.sh,valueText));

        findViewById(R.id.zj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "MainBackLauncher_CPUPromote"});

                NotificationIntents.openPowerTarget(CpuPromoteActivity.this);
                CpuPromoteActivity.this.finish();
                CpuPromoteActivity.this.overridePendingTransition(0, 0);

                EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_done_clicked");
            }
        });

        findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContent_Exit_Clicked", new String[]{"WhichContent", "CPU"});
                finish();
                overridePendingTransition(0, 0);
                // When this screen is started by CpuPromotePrompt, this binder's closeLauncher
                // finishes the activity that started it, if that activity is still alive.
                MainBackLauncherCloseInterface binder = MainBackLauncherCloseInterface.MainBackLauncherCloseStub.asInterface(BundleCompat.getBinder(getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY"), "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));

                // A null interface leaves only this screen closed; a RemoteException is printed
                // and otherwise ignored.
                if (binder != null) {
                    try {
                        binder.closeLauncher();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_exit_clicked");
            }
        });

        // Unlike the exit button, this one only finishes: it logs nothing and leaves the launching
        // activity open.
        findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CpuPromoteActivity.this.overridePendingTransition(0, 0);
            }
        });

        ExpressAdPlacements.activatePlacement("InternalCpuPromote");
        ExpressAdPlacements.preloadPlacement("InternalCpuPromote");
        adView = new ExpressAdWrapperView(this, "InternalCpuPromote", (byte) 0);

        adView.setLoadCallback(new BaseExpressAdView.AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                expandBottomBar();
            }

            // A failed load leaves adLoaded false, so the card never expands and the ad stays
            // hidden.
            @Override
            public void onAdFailed(BaseExpressAdView failedView, AdError3 adError) {

            }
        });
        adView.loadAd();

        delayHandler = new Handler();
        // Whichever of this timer and the ad load finishes last triggers the expansion; the call
        // from the first one does nothing.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayPassed = true;
                expandBottomBar();
            }
        }, 1000);
        EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_viewed");

        // Finishes the screen on the system ACTION_CLOSE_SYSTEM_DIALOGS broadcast, which is sent,
        // for example, when the Home key is pressed.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops the delay runnable from calling expandBottomBar after
        // destruction. Removing listeners stops the end listener from attaching the ad after it
        // has been released.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (expandAnimator != null) {
            expandAnimator.removeAllListeners();
        }
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
