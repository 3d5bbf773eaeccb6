/*
 * Runs a full-screen boost screen that plays a spinning animation while a BoosterManager works,
 * then plays a success sequence and closes itself. onCreate wires the views, a
 * close-system-dialogs receiver, the close and settings buttons and an optional ad. onStart starts
 * the manager and the pulse-in and spin animation. The manager's finish callback chains an
 * outer-ring fade, an inner-ring fade, a check-mark draw, the freed-size text and a delayed
 * finish. onDestroy undoes what the earlier callbacks set up: the receiver, the Handler's pending
 * posts, the manager and the ad view.
 */
package com.bridazo.test.module.autobooster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.AdConfig;
import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.AdViewListener;
import com.solvivan.rocketclean.BaseExpressAdView;
import com.solvivan.rocketclean.ToastUtils;
import com.bridazo.test.module.autobooster.data.AutoBoosterPrefs;
import com.bridazo.test.module.fastboost.CheckMarkAnimationView;
import com.bridazo.test.module.setting.SettingsHelper;


public class AutoBoosterNewUIActivity extends LocalizedActivity {

    /**
     * Package-private view fields are filled in onCreate and later driven by the animation chain
     * started in onStart, so they must be found before onStart runs.
     */
    ViewGroup pulseContainer;
    ViewGroup rotatingContainer;
    ImageView outerImage;
    ImageView innerImage;
    ImageView centerImage;
    CheckMarkAnimationView checkMarkView;

    private TextView statusText;

    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main thread; it only carries the delayed auto-finish, which onDestroy clears.
     */
    Handler handler = new Handler();

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private BroadcastReceiver homeKeyReceiver;

    /**
     * Stays null when ads are disabled or removed, which is why onDestroy checks it before
     * releasing.
     */
    private BaseExpressAdView adView;

    /**
     * Started in onStart with the listener that triggers the success animation, and released in
     * onDestroy.
     */
    private BoosterManager boosterManager = new BoosterManager();

    @Override
    protected final int getActivityThemeResId() {
        return R.style.l0;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same animation resource is used for enter and exit here and again when the home-key
        // broadcast closes the screen.
        overridePendingTransition(R.anim.y, R.anim.y);
        setContentView(R.layout.g4);

        pulseContainer = (ViewGroup) findViewById(R.id.a2l);
        rotatingContainer = (ViewGroup) findViewById(R.id.a2n);
        outerImage = (ImageView) findViewById(R.id.a2o);
        innerImage = (ImageView) findViewById(R.id.a2p);
        centerImage = (ImageView) findViewById(R.id.a2q);
        checkMarkView = (CheckMarkAnimationView) findViewById(R.id.a2r);
        statusText = (TextView) findViewById(R.id.a7c);
        statusText.setText(getString(R.string.mz));

        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only the value "homekey" finishes
        // the screen, and TextUtils.equals returns false for a missing reason instead of throwing.
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    finish();
                    overridePendingTransition(R.anim.y, R.anim.y);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);

        // Closing from this button uses overridePendingTransition(0, 0), so no exit animation
        // plays, unlike the home-key path.
        findViewById(R.id.a7b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        View setting = findViewById(R.id.a7a);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popupMenu = new PopupMenu(AutoBoosterNewUIActivity.this, v);
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.f, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // Handled items return true; any other id returns false from default so
                        // the event is not consumed.
                        switch (item.getItemId()) {
                            case R.id.ai9:
                                // Turns auto boost off through SettingsHelper before closing, so
                                // the choice is saved even though the screen goes away at once.
                                SettingsHelper.setAutoBoostEnabled(AutoBoosterNewUIActivity.this, false);
                                finish();
                                overridePendingTransition(0, 0);
                                break;

                            case R.id.atm:
                                // The dialog reports a mode; values 0 to 3 each pick a different
                                // toast, and any other value shows no toast but is still saved
                                // below.
                                AlertDialog dialog = AutoBoosterDialogs.createModeDialog(AutoBoosterNewUIActivity.this, new AutoBoosterDialogs.ModeSelectListener() {
                                    @Override
                                    public void onModeSelected(final int mode) {
                                        if (mode == 0) {
                                            ToastUtils.show(getString(R.string.n7));
                                        } else if (mode == 1) {
                                            ToastUtils.show(getString(R.string.n4));
                                        } else if (mode == 2) {
                                            ToastUtils.show(getString(R.string.n6));
                                        } else if (mode == 3) {
                                            ToastUtils.show(getString(R.string.n5));
                                        }
                                        // Runs after the toast branch for every reported mode, so
                                        // the preference always matches the last selection.
                                        AutoBoosterPrefs.preferences.putInt("PREF_KEY_AUTO_BOOST_MODE", mode);
                                    }
                                });
                                showDialog(dialog);
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // The returned instance is not kept; the checks that follow are static calls.
        AdConfig.getInstance();
        // The ad is built only when neither static flag is set; otherwise the container keeps its
        // layout visibility and adView stays null.
        if (!AdConfig.isAdDisabled() && !AdConfig.hasRemovedAds()) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.a7e);
            adContainer.setVisibility(View.VISIBLE);
            adView = new BaseExpressAdView(this, "AutomaticExpress", "");
            adView.setAutoSwitchAd(0);
            adView.setBackgroundResource(R.drawable.mp);
            adView.setExpressAdViewListener(new AdViewListener() {
                @Override
                public void onAdShown(BaseExpressAdView view) {
                    EventTracker2.logTopicEvent("", "auto_boost_ad_view");
                }

                @Override
                public void onAdClicked(BaseExpressAdView view) {
                    EventTracker2.logTopicEvent("", "auto_boost_ad_click");
                }
            });
            // Clearing the container first leaves the new ad view as its only child.
            adContainer.removeAllViews();
            adContainer.addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.loadAd();
        }
        // Logged on every onCreate, whether or not an ad was added.
        EventTracker2.logTopicEvent("", "auto_boost_alert_view");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered on every destroy because onCreate registers it
        // unconditionally.
        unregisterReceiver(homeKeyReceiver);
        if (handler != null) {
            // A null token removes every pending callback and message, including the five-second
            // auto-finish, so it cannot call finish on a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        boosterManager.release();
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed and closes without a transition; every other key goes to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The finish callback receives the killed-app count and a preformatted freed-size string;
        // only the string is used, in the final text.
        boosterManager.start(new BoosterManager.BoostListener() {
            @Override
            public void onBoostFinished(final int killedAppsCount, final String ramFreedSize) {
                // Outer ring over 160 ms: value v takes scale to 1 + 0.1v and alpha to 1 − v, so
                // at v = 0.5 the ring is at scale 1.05 and alpha 0.5.
                final ValueAnimator outerCircleFadeOutAnimator = ValueAnimator.ofFloat(0F, 1F);
                outerCircleFadeOutAnimator.setInterpolator(new LinearInterpolator());
                outerCircleFadeOutAnimator.setDuration(160);
                outerCircleFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        outerImage.setScaleX(1 + 0.1f * value);
                        outerImage.setScaleY(1 + 0.1f * value);
                        outerImage.setAlpha(1 - value);
                    }
                });
                // Inner ring over 120 ms shrinks and fades: at v = 0.5 the scale is 0.75 and alpha
                // 0.5. It is declared final so the outer ring's end listener can start it.
                final ValueAnimator innerCircleFadeOutAnimator = ValueAnimator.ofFloat(0F, 1F);
                innerCircleFadeOutAnimator.setInterpolator(new LinearInterpolator());
                innerCircleFadeOutAnimator.setDuration(120);
                innerCircleFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        innerImage.setScaleX(1 - 0.5f * value);
                        innerImage.setScaleY(1 - 0.5f * value);
                        innerImage.setAlpha(1 - value);
                    }
                });
                // The check mark waits for the inner ring to finish, so the three steps run in
                // sequence rather than overlapping.
                innerCircleFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        ValueAnimator checkMarkAnimator = ValueAnimator.ofFloat(0F, 1F);
                        checkMarkAnimator.setDuration(240);
                        // This cubic-bezier curve ends with its second control point at 0.2, 0.1,
                        // so progress stays low for most of the 240 ms and rises sharply near the
                        // end.
                        checkMarkAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0, 0.2f, 0.1f));
                        checkMarkAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(final Animator animation) {
                                // The check-mark view is made visible only when its animator
                                // starts, so it stays hidden during the ring fades.
                                checkMarkView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                TextView boostSizeText = (TextView) findViewById(R.id.a7d);
                                boostSizeText.setVisibility(View.VISIBLE);
                                // The freed-size string from the callback fills the format
                                // argument of the result text.
                                boostSizeText.setText(getString(R.string.n0, ramFreedSize));
                                // Close the result screen automatically after a short delay
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }
                                }, 5000);
                            }
                        });
                        checkMarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                // Progress runs from 0 to 1 through the interpolator above and
                                // drives the check-mark drawing.
                                checkMarkView.setProgress(value);
                            }
                        });
                        checkMarkAnimator.start();
                    }
                });
                outerCircleFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Cancelling stops the pulse-in and the long spin started in onStart
                        // before the center image shrinks to half size and fades over 120 ms.
                        pulseContainer.animate().cancel();
                        rotatingContainer.animate().cancel();
                        centerImage.animate().scaleX(0.5f).scaleY(0.5f).alpha(0).setDuration(120).start();
                        innerCircleFadeOutAnimator.start();
                    }
                });
                outerCircleFadeOutAnimator.start();
                // The status text changes as soon as the outer fade begins, not after the chain
                // ends.
                statusText.setText(R.string.w7);
            }
        });

        // Pulse-in: the container animates to full scale and alpha over 280 ms, and its end
        // listener then starts the spin.
        pulseContainer.animate().scaleX(1f).scaleY(1f).alpha(1).setInterpolator(PathInterpolatorCompat.create(0.4f, 0, 0.2f, 1f)).setDuration(280).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // −100000 degrees over 20000 ms is about 278 turns, roughly 5 per second at
                // average speed, so the spin lasts until the finish callback cancels it.
                rotatingContainer.animate().rotation(-100000f).setDuration(20000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        }).start();
    }
}
