/*
 * Shows the organizer promotion alert: a blocked-notification count, a button that opens the
 * organizer detail, exit controls and an express ad. onCreate starts an ad load and a one-second
 * delay. Each sets its own flag and calls expandAdContainer, which grows the container only when
 * both are set, so the ad appears after whichever finishes last. The exit button also finishes the
 * launching activity through the binder that OrganizerPromoteRule put in the intent. A receiver
 * finishes the alert on close-system-dialogs broadcasts, but only while it is registered between
 * onStart and onStop.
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

public class PromoteAlertActivity extends ToolbarBaseActivity {
    /**
     * The container whose height is animated. Back presses also run the exit animation on it.
     */
    View adContainer;
    ExpressAdWrapperView adView;
    private ValueAnimator heightAnimator;
    private final Handler delayHandler = new Handler();
    /**
     * The two gates for expandAdContainer: the one-second delay has passed, and the ad has loaded.
     */
    boolean delayPassed;
    boolean adLoaded;
    private boolean exitRequested;
    private BroadcastReceiver closeReceiver;

    /**
     * Synchronized so calls from the delay and the load callback run one at a time. The target
     * height is the current height plus two dimension values. For example, 400 px plus 20 and 30
     * gives 450.
     */
    final synchronized void expandAdContainer() {
        if (delayPassed && adLoaded) {
            int h = adContainer.getHeight();
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();

            findViewById(R.id.zp).setVisibility(View.VISIBLE);

            heightAnimator = ValueAnimator.ofInt(h, (int) (h + getResources().getDimension(R.dimen.mi) + getResources().getDimension(R.dimen.mj)));

            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated height into the layout params and reapplies
                    // them, so the layout updates.
                    lp.height = (Integer) animation.getAnimatedValue();
                    adContainer.setLayoutParams(lp);
                }
            });

            // The loaded ad view is attached and shown only after the container has finished
            // growing.
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    adView.setBackgroundResource(R.drawable.m1);
                    adView.setAutoSwitchAd(0);
                    adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                        @Override
                        public final void onAdShown() {
                            EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Viewed", new String[]{"WhichContent", "notification"});
                            EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_viewed");
                        }

                        @Override
                        public final void onAdClicked() {
                            EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContentAD_Clicked", new String[]{"WhichContent", "notification"});
                            EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontentad_clicked");
                        }
                    });

                    FrameLayout adFrame = (FrameLayout) findViewById(R.id.zr);
                    // Clears any earlier child so the frame holds only this ad view, sized to fill
                    // it.
                    adFrame.removeAllViews();
                    adFrame.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // The container grows over 300 ms.
            heightAnimator.setDuration(300L);
            heightAnimator.start();
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }

    @Override
    public void onBackPressed() {
        // The first back press only starts the exit animation and sets the flag. The second press
        // finishes without a transition.
        if (exitRequested) {
            finish();
            overridePendingTransition(0, 0);

            return;
        }

        Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.aj);
        findViewById(R.id.zm).startAnimation(exitAnim);

        exitRequested = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b7);

        EventTracker.logEventWithParamArray("Content_Viewed", new String[]{"Placement_Content", "MainBackLauncher_OrganizerPromote"});

        adContainer = findViewById(R.id.zm);

        // Small screens get 8 dp of horizontal padding on each side.
        if (ResultNotifier.isSmallScreen()) {
            adContainer.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }

        findViewById(R.id.zj).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "MainBackLauncher_OrganizerPromote"});

                // The organizer detail opens with NEW_TASK, SINGLE_TOP and CLEAR_TOP, then this
                // alert finishes.
                Intent intent = new Intent(PromoteAlertActivity.this, NotificationOrganizerDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

                EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_done_clicked");
            }
        });

        ((TextView) findViewById(R.id.c4)).setText(getString(R.string.ab6, "" + NotificationOrganizerProvider.getBlockedCount()));
        // The exit button closes this alert, then asks the launching activity to close through the
        // binder callback. A RemoteException is only printed.
        findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.logEventWithParamArray("MainBackLauncher_PromoteContent_Exit_Clicked", new String[]{"WhichContent", "notification"});

                finish();
                overridePendingTransition(0, 0);

                Bundle extras = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
                MainBackLauncherCloseInterface stub = MainBackLauncherCloseInterface.MainBackLauncherCloseStub.asInterface(BundleCompat.getBinder(extras, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));

                try {
                    stub.closeLauncher();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }

                EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_exit_clicked");
            }
        });

        // This view closes only the alert and leaves the launching activity open.
        findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The placement is activated and preloaded before the ad view is created with the same
        // name.
        String placementName = "InternalOrganizerPromote";
        ExpressAdPlacements.activatePlacement(placementName);
        ExpressAdPlacements.preloadPlacement(placementName);
        adView = new ExpressAdWrapperView(this, placementName, (byte) 0);
        adView.setLoadCallback(new BaseExpressAdView.AdLoadCallback() {
            @Override
            public final void onAdLoaded() {
                adLoaded = true;
                expandAdContainer();
            }

            // On failure adLoaded stays false, so the container never expands.
            @Override
            public final void onAdFailed(BaseExpressAdView adView, AdError3 error) {
            }
        });
        adView.loadAd();

        // The container waits at least 1000 ms even when the ad loads sooner.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                delayPassed = true;
                expandAdContainer();
            }
        }, 1000L);

        EventTracker2.logTopicEvent("topic-1539263082989-739", "mainbacklauncher_promotecontent_viewed");

        // Created here but registered only in onStart, so broadcasts arrive only while the
        // activity is started.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                PromoteAlertActivity.this.finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending delay runnable so it cannot run expandAdContainer after destruction.
        // Listeners are removed before cancel, so the end listener does not attach the ad.
        delayHandler.removeCallbacksAndMessages(null);

        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }

        if (adView != null) {
            // Releases the ad view whether or not it was ever attached.
            adView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS when it asks open dialogs to close, and the
        // receiver then finishes this alert.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
