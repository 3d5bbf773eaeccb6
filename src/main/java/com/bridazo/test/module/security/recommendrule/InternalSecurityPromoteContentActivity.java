/*
 * Shows a screen promoting a security scan: it picks an illustration from a remote config value
 * and builds the title and description from the stored scan and threat counts. Its buttons either
 * return a result asking the caller to finish, open the virus-scan target, or play a dismiss
 * animation. An express ad starts loading in onCreate. startExpandAnimation proceeds only after
 * both the ad has loaded and a one-second delay has passed; it then grows the zk panel and puts
 * the ad into it. A receiver registered between onStart and onStop finishes the screen when system
 * dialogs close.
 */
package com.bridazo.test.module.security.recommendrule;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.BaseExpressAdView;
import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.AdViewListener;
import com.solvivan.rocketclean.IgnoreListManager;
import com.solvivan.rocketclean.NotificationIntents;
import com.solvivan.rocketclean.AutopilotConfig;
import com.solvivan.rocketclean.ToolbarBaseActivity;

public class InternalSecurityPromoteContentActivity extends ToolbarBaseActivity {

    /**
     * Created only by startExpandAnimation, so it stays null until both flags are set; it is kept
     * so onDestroy can detach its listeners.
     */
    private ValueAnimator animator;
    /**
     * onDestroy clears every callback posted here, so the delayed ad gate cannot fire after the
     * screen is gone.
     */
    private final Handler handler = new Handler();
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so it only listens
     * while the screen is started.
     */
    private BroadcastReceiver finishReceiver;
    BaseExpressAdView expressAdView;
    /**
     * Set by the one-second delayed runnable; together with adLoaded it gates
     * startExpandAnimation.
     */
    boolean canShowAd;
    boolean adLoaded;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nc;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen here, because super is never called; it only plays the
        // same animation as the wa button.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.aj);
        findViewById(R.id.zk).startAnimation(anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_security_promote_content);
        EventTracker2.logTopicEvent("", "security_promote_viewed");
        // The config double is truncated to int, so 2.7 becomes 2; any value other than 1, 2 or 3
        // keeps image 1 because the switch has no default.
        int illustrationType = (int) AutopilotConfig.getDouble("", "illustration_type", 1.0);
        int imageRes = R.drawable.bzb_security_promote_1;
        switch (illustrationType) {
            case 1:
                imageRes = R.drawable.bzb_security_promote_1;
                break;
            case 2:
                imageRes = R.drawable.bzb_security_promote_2;
                break;
            case 3:
                imageRes = R.drawable.bzb_security_promote_3;
                break;
        }
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        TextView textView = (TextView) findViewById(R.id.title);
        TextView textDescription = (TextView) findViewById(R.id.qp);
        // Whether a scan has run; it feeds the IfScan event parameter and decides the text when
        // both counts are zero.
        final boolean is = IgnoreListManager.hasScanned(AppContext.getContext());
        int scanNumber = IgnoreListManager.getScannedAppCount(AppContext.getContext());
        int malwareNumber = IgnoreListManager.getThreatCount(AppContext.getContext());
        if (scanNumber > 0 || malwareNumber > 0) {
            textView.setText(R.string.a7z);
            String description = null;
            if (scanNumber > 0 || malwareNumber > 0) {
                // With no threats, the outer check guarantees a positive scan count; for example 5
                // scanned apps selects a0l formatted with 5, while exactly 1 selects a0k.
                if (malwareNumber <= 0) {
                    if (scanNumber == 1) {
                        description = getString(R.string.a0k);
                    } else {
                        description = getString(R.string.a0l, scanNumber);
                    }
                } else {
                    // Threats found but no scanned count: a singular string for one threat,
                    // otherwise a0p with the threat count.
                    if (scanNumber <= 0) {
                        if (malwareNumber == 1) {
                            description = getString(R.string.a0m);
                        } else {
                            description = getString(R.string.a0p, malwareNumber);
                        }
                    } else {
                        // Both counts positive: the singular or plural form of each picks one of
                        // four strings; for example 3 threats in 10 apps gives a0r with 3 first,
                        // then 10.
                        if (malwareNumber == 1) {
                            if (scanNumber == 1) {
                                description = getString(R.string.a0n);
                            } else {
                                description = getString(R.string.a0o, scanNumber);
                            }
                        } else {
                            if (scanNumber == 1) {
                                description = getString(R.string.a0q, malwareNumber);
                            } else {
                                description = getString(R.string.a0r, malwareNumber, scanNumber);
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(description)) {
                textDescription.setText(description);
            }
        } else {
            // With no counts and a completed scan, the layout's own texts stay.
            if (!is) {
                textView.setText(R.string.a0t);
                textDescription.setText(R.string.a0s);
            }
        }


        findViewById(R.id.kt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", "WhichContent", "security");
                Intent intent = new Intent();
                // The caller reads result code 2 with this extra; overridePendingTransition(0, 0)
                // after finish suppresses the exit animation.
                intent.putExtra("CONTENT_RESULT", "FINISH_MAIN_ACTIVITY");

                setResult(2, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.zh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scan target, logs both events, then closes this screen without a
                // transition.
                NotificationIntents.openVirusScanTarget(InternalSecurityPromoteContentActivity.this);
                EventTracker.logEvent("Alert_Security_Recommend_Clicked", "IfScan", is ? "Yes" : "No");
                EventTracker2.logTopicEvent("", "security_promote_clicked");
                finish();
                overridePendingTransition(0, 0);
            }
        });
        EventTracker.logEvent("Alert_Security_Recommend_Viewed", "IfScan", is ? "Yes" : "No");
        findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(InternalSecurityPromoteContentActivity.this, R.anim.aj);
                findViewById(R.id.zk).startAnimation(anim);
            }
        });


        // Created right away so loading overlaps the one-second wait.
        expressAdView = new BaseExpressAdView(InternalSecurityPromoteContentActivity.this, "MainAlert", "");
        BaseExpressAdView adView = expressAdView;
        BaseExpressAdView.AdLoadCallback loadListener = new BaseExpressAdView.AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                startExpandAnimation();
            }

            // A failed load leaves adLoaded false, so the panel never expands.
            @Override
            public void onAdFailed(BaseExpressAdView view, AdError3 error) {
            }
        };
        adView.setLoadCallback(loadListener);
        adView.loadAd();
        // Makes the ad wait at least one second; whichever of this runnable or onAdLoaded arrives
        // second actually runs the expansion.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canShowAd = true;
                startExpandAnimation();
            }
        }, 1000);
        finishReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes all pending callbacks and messages.
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            // Without this, onAnimationEnd could still run after the ad view below is released.
            animator.removeAllListeners();
        }

        if (expressAdView != null) {
            expressAdView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This broadcast is sent when system dialogs are dismissed, such as on a Home press, so
        // the screen then finishes itself.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Called from both the load callback and the delayed runnable; the two flag checks make it
     * return early on the first of those calls.
     */
    final synchronized void startExpandAnimation() {
        if (!canShowAd) {
            return;
        }

        if (!adLoaded) {
            return;
        }
        final View detialsView = findViewById(R.id.zk);
        int initialHeight = detialsView.getHeight();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detialsView.getLayoutParams();
        findViewById(R.id.zn).setVisibility(View.VISIBLE);
        // Target height is the current height plus two dimension resources; for example 600 px
        // plus 40 and 200 gives 840 px.
        final int finalHeight = (int) (initialHeight + getResources().getDimension(R.dimen.mi) + getResources().getDimension(R.dimen.mj));
        animator = ValueAnimator.ofInt(initialHeight, finalHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated height into the shared layout params and
                // reapplies them so the panel lays out again.
                int animatedValue = (int) animation.getAnimatedValue();
                layoutParams.height = animatedValue;
                detialsView.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only once the panel has fully grown is the ad set up and shown.
                expressAdView.setAutoSwitchAd(0);
                expressAdView.setBackgroundResource(R.drawable.bzb_card_bg);
                expressAdView.setExpressAdViewListener(new AdViewListener() {
                    @Override
                    public void onAdShown(BaseExpressAdView view) {
                        EventTracker.logEvent("MainBackLauncher_PromoteContentAD_Viewed", "WhichContent", "security");
                    }

                    @Override
                    public void onAdClicked(BaseExpressAdView view) {

                    }
                });
                FrameLayout content = (FrameLayout) findViewById(R.id.zp);
                // Clears the container first so the ad view is its only child.
                content.removeAllViews();
                content.addView(expressAdView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                expressAdView.setVisibility(View.VISIBLE);
            }
        });

        // The panel grows over 300 ms.
        animator.setDuration(300);
        animator.start();
    }
}
