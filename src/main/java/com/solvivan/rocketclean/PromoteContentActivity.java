/*
 * Shows a security promotion screen whose title and text depend on counts of scanned apps and
 * threats, with buttons to exit, to open the virus scan, or to dismiss. onCreate fills the text,
 * wires the buttons, starts loading an express ad and posts a one-second timer. The ad callback
 * and the timer each set their own flag and call startExpandAnimation, and the content grows and
 * takes the ad only once both flags are set. The exit button also finishes the launching activity,
 * through a binder passed in the intent. A receiver registered from onStart to onStop finishes the
 * screen on an ACTION_CLOSE_SYSTEM_DIALOGS broadcast.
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
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PromoteContentActivity extends ToolbarBaseActivity {
    /**
     * Intent extra key for where the screen was opened from. Its value is joined to
     * "_SecurityPromote" in the logged events, so "MainBackLauncher" logs as
     * "MainBackLauncher_SecurityPromote", and a missing extra logs as "null_SecurityPromote".
     */
    public static String KEY_PLACEMENT = "EXTRA_KEY_PLACEMENT";
    /**
     * The first back press sets this instead of finishing, so that only the second press closes
     * the screen.
     */
    private boolean backPressed;

    ExpressAdWrapperView adView;
    View contentView;

    /**
     * The timer sets timeoutPassed and the ad callback sets adLoaded. startExpandAnimation does
     * nothing until both are true.
     */
    boolean timeoutPassed;
    boolean adLoaded;
    /**
     * Kept in a field so that onDestroy can remove its listeners.
     */
    private ValueAnimator expandAnimator;
    private BroadcastReceiver closeReceiver;
    /**
     * Created while the activity is constructed, so it posts to the looper of that thread.
     */
    private final Handler timeoutHandler = new Handler();

    // Expands the content once both the delay has passed and the ad has loaded, then shows the ad.
    final synchronized void startExpandAnimation() {
        if (timeoutPassed && adLoaded) {
            // The end height is the current height plus two dimension resources. For example, a
            // begin height of 400 px with dimensions of 60 and 20 animates from 400 to 480.
            final int beginHeight = contentView.getHeight();
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            View view = findViewById(R.id.zp);
            view.setVisibility(View.VISIBLE);
            expandAnimator = ValueAnimator.ofInt(beginHeight, (int) (beginHeight + getResources().getDimension(R.dimen.mi) + getResources().getDimension(R.dimen.mj)));
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Each frame writes the animated value into the same LayoutParams object and
                    // sets it again, which makes the view lay out at the new height.
                    layoutParams.height = (Integer) animator.getAnimatedValue();
                    contentView.setLayoutParams(layoutParams);
                }
            });
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The ad is attached only after the growth ends, so it appears in space that
                    // already exists.
                    adView.setAutoSwitchAd(0);
                    adView.setBackgroundResource(R.drawable.m1);
                    adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                        @Override
                        public void onAdShown() {
                            EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Viewed",
                                    new String[]{"WhichContent", "security"});
                            EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_viewed");
                        }

                        @Override
                        public void onAdClicked() {
                            EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Clicked",
                                    new String[]{"WhichContent", "security"});
                            EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_clicked");
                        }
                    });
                    FrameLayout adContainer = (FrameLayout) findViewById(R.id.zr);
                    // Clearing first leaves the ad as the only child. The two -1 values are
                    // MATCH_PARENT for width and height.
                    adContainer.removeAllViews();
                    adContainer.addView(adView, -1, -1);
                    adView.setVisibility(View.VISIBLE);
                }
            });
            expandAnimator.setDuration(300);
            expandAnimator.start();
        }
    }

    @Override
    protected int getActivityThemeResId() {
        return R.style.nd;
    }

    @Override
    public void onBackPressed() {
        // The first press plays a zoom-out animation on the content and stays open. The second
        // press finishes with no window transition.
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            final Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.aj);
            View zoomView = findViewById(R.id.zm);
            zoomView.startAnimation(zoomOut);
            backPressed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f0);

        contentView = findViewById(R.id.zm);
        // On small screens, 8 dp of horizontal padding is applied on each side.
        if (ResultNotifier.isSmallScreen()) {
            contentView.getLayoutParams();
            contentView.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }

        ImageView imageView = (ImageView) findViewById(R.id.c0);
        imageView.setImageResource(R.drawable.nh);

        TextView title = (TextView) findViewById(R.id.c4);
        TextView description = (TextView) findViewById(R.id.qp);

        // hasApp is only consulted when both counts are zero.
        boolean hasApp = AppLockHelper.hasScanned(this);
        int appCount = IgnoreListManager.getScannedAppCount(this);
        int cacheCount = IgnoreListManager.getThreatCount(this);

        // The text depends on which count is zero and whether each count is exactly one. For
        // example, 2 threats and 1 app selects a13 formatted with 2.
        if (appCount > 0 || cacheCount > 0) {
            title.setText(R.string.a8a);

            String content = null;

            if (cacheCount > 0 || appCount > 0) {
                // With no threats, one app gets a fixed string, and more apps get a format that
                // takes the app count.
                if (cacheCount <= 0) {
                    if (appCount == 1) {
                        content = getString(R.string.a0x);
                    } else {
                        content = getString(R.string.a0y, appCount);
                    }
                } else if (appCount <= 0) {
                    if (cacheCount == 1) {
                        content = getString(R.string.a0z);
                    } else {
                        content = getString(R.string.a12, cacheCount);
                    }
                } else {
                    // With both counts positive, there are four cases. For example, 2 threats and
                    // 3 apps uses a14 formatted with 2, then 3.
                    if (cacheCount == 1) {
                        if (appCount == 1) {
                            content = getString(R.string.a10);
                        } else {
                            content = getString(R.string.a11, appCount);
                        }
                    } else {
                        if (appCount == 1) {
                            content = getString(R.string.a13, cacheCount);
                        } else {
                            content = getString(R.string.a14, cacheCount, appCount);
                        }
                    }

                }
            }

            // If no string was chosen, the description keeps the text from the layout.
            if (!TextUtils.isEmpty(content)) {
                description.setText(content);
            }
        } else if (!hasApp) {
            title.setText(R.string.a16);
            description.setText(R.string.a15);
        }

        // Exit finishes this screen, then calls closeLauncher on the binder from the intent.
        // SecurityPromoteBackLauncher's stub uses that call to finish the activity that opened
        // this one. A RemoteException is only printed.
        findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContent_Exit_Clicked",
                        new String[]{"WhichContent", "security"});

                PromoteContentActivity.this.finish();
                overridePendingTransition(0, 0);
                Bundle closeBinderBundle = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
                MainBackLauncherCloseInterface binder = MainBackLauncherCloseInterface.MainBackLauncherCloseStub.asInterface(
                        BundleCompat.getBinder(closeBinderBundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));
                // A launch that carried no usable binder skips the callback.
                if (binder != null) {
                    try {
                        binder.closeLauncher();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                EventTracker2.logTopicEvent("topic-1539263082989-739",
                        "mainbacklauncher_promotecontent_exit_clicked");
            }
        });

        // Done opens the virus scan target and logs the placement-tagged click before finishing.
        findViewById(R.id.zj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationIntents.openVirusScanTarget(PromoteContentActivity.this);
                EventTracker.logEventWithParamArray("Content_Clicked",
                        new String[]{"Placement_Content",
                                getIntent().getStringExtra(KEY_PLACEMENT) + "_SecurityPromote"});
                PromoteContentActivity.this.finish();
                overridePendingTransition(0, 0);

                EventTracker2.logTopicEvent("topic-1539263082989-739",
                        "mainbacklauncher_promotecontent_done_clicked");
            }
        });

        // The view event is logged on every onCreate, including after the activity is recreated.
        EventTracker.logEventWithParamArray("Content_Viewed",
                new String[]{"Placement_Content",
                        getIntent().getStringExtra(KEY_PLACEMENT) + "_SecurityPromote"});

        // This button closes the screen without logging anything.
        findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromoteContentActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        // The placement is activated and preloaded before the wrapper view for it is built and
        // loaded.
        ExpressAdPlacements.activatePlacement("InternalSecurityPromote");
        ExpressAdPlacements.preloadPlacement("InternalSecurityPromote");
        adView = new ExpressAdWrapperView(this, "InternalSecurityPromote", (byte) 0);
        // A successful load sets adLoaded and tries the expansion. A failed load leaves adLoaded
        // false, so the content stays collapsed and no ad is shown.
        adView.setLoadCallback(new BaseExpressAdView.AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                startExpandAnimation();
            }

            @Override
            public void onAdFailed(BaseExpressAdView failedView, AdError3 error) {
            }
        });
        adView.loadAd();

        // This sets a minimum delay of one second. An ad loaded at 400 ms expands at 1000 ms, and
        // one loaded at 2500 ms expands at 2500 ms.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeoutPassed = true;
                startExpandAnimation();
            }
        }, 1000);

        EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_viewed");

        // The receiver is only created here. It is registered in onStart.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PromoteContentActivity.this.finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timer keeps startExpandAnimation from running after destroy.
        timeoutHandler.removeCallbacksAndMessages(null);
        // Removing the end listener stops an animation that is still running from attaching the ad
        // to a destroyed screen.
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
        // The receiver is only registered while the screen is started, matching the unregister in
        // onStop.
        registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
