/*
 * Interstitial screen that plays a shake animation and runs its own ShakeDetector at sensitivity
 * 0, so a shake here opens the boost target. Leaving it by back, by the toolbar up button or by
 * coming back to it shows a dialog that offers to turn shake boost on. Any dismissal of that
 * dialog clears the guide flag and finishes the activity. onCreate marks the guide as shown in two
 * preference keys. onDestroy stops the detector that onCreate started.
 */
package com.solvivan.rocketclean;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;

public class ShakeBoostActivity extends ToolbarBaseActivity {

    /**
     * Null until the first showShakeDialog call; back and restart check it so they don't stack a
     * second dialog on a showing one.
     */
    private AlertDialog mDialog2;
    /**
     * Created and started in onCreate, stopped in onDestroy; onDestroy relies on onCreate having
     * set it.
     */
    private ShakeDetector mShakeDetector;

    /**
     * Builds a new dialog on each call and replaces mDialog2. Touches outside it don't close it.
     */
    private void showShakeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View content = View.inflate(this, R.layout.nm, null);
        builder.setView(content);
        Button mCampaignOne = (Button) content.findViewById(R.id.ld);

        Button mCampaignTwo = (Button) content.findViewById(R.id.lf);
        mCampaignTwo.setText(getString(R.string.ry));

        mDialog2 = builder.create();
        mDialog2.setCanceledOnTouchOutside(false);
        // Dismissing is enough to leave the screen, because the dismiss listener below calls
        // finish.
        mCampaignOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
                EventTracker.logEvent2("ShakeToBoost_Alert_NotNow_Clicked");
            }
        });

        // Turns the switch on, stores the enable time and writes the current sensitivity index
        // back with its own value, then shows a toast and dismisses the dialog.
        mCampaignTwo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PreferenceSwitchProvider.setShakeBoostOn(ShakeBoostActivity.this, true);
                ShakeBoostPrefs.setEnableTime(ShakeBoostActivity.this, System.currentTimeMillis());
                EventTracker2.logTopicEvent("topic-72jtdvnho", "shaketoboost_enabled");
                EventTracker.logEvent2("ShakeToBoost_Enabled");
                PreferenceSwitchProvider.setShakeBoostSensitivityIndex(ShakeBoostActivity.this,
                        PreferenceSwitchProvider.getShakeBoostSensitivityIndex(ShakeBoostActivity.this));
                ToastUtils.show(getResources().getString(R.string.afo));
                mDialog2.dismiss();
                EventTracker.logEvent2("ShakeToBoost_Alert_Enable_Clicked");
            }
        });
        // Runs for every way the dialog closes, either button or a cancel. It undoes the guide
        // flag set in onCreate and ends the activity, so the dialog is always this screen's last
        // step.
        mDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                ShakeBoostPrefs.setGuideShowed(ShakeBoostActivity.this, false);
                finish();
            }
        });
        mDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        showDialog(mDialog2);
        EventTracker.logEvent2("ShakeToBoost_Alert_Viewed");
    }

    /**
     * Back doesn't leave at once: it shows the dialog if none is showing, and the dialog's
     * dismissal finishes the activity. The back event is logged in both cases.
     */
    @Override public void onBackPressed() {
        if (mDialog2 == null || !mDialog2.isShowing()) {
            showShakeDialog();
        }
        EventTracker.logEvent2("ShakeToBoost_InterstitialAnim_Back");
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("flavorMain".equals("flavorAlt")) {
            setContentView(R.layout.dq);
        } else {
            setContentView(R.layout.dj);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitleTextColor(ColorUtil.getColor(this, R.color.gq));
        toolbar.setTitle(getString(R.string.abp));
        final Drawable navIconDrawable =
                VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        navIconDrawable
                .setColorFilter(ColorUtil.getColor(this, R.color.gq), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navIconDrawable);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showShakeDialog();
                EventTracker.logEvent2("ShakeToBoost_InterstitialAnim_Back");
            }
        });

        // Images for the animation come from the assets folder lottie/images, and the animation
        // itself from lottie/shake_boost.json.
        LottieAnimationView animation = (LottieAnimationView) findViewById(R.id.b44);
        animation.setImageAssetsFolder("lottie/images");
        animation.setAnimation("lottie/shake_boost.json");
        animation.playAnimation();

        // Sensitivity 0 sets the thresholds to 5 and 8 instead of the default 8 and 12, so lighter
        // shakes trigger on this screen.
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setSensitivity(0);
        // Set before start, because the detector ignores sensor events while its listener is null.
        mShakeDetector.listener = new ShakeDetector.ShakeListener() {
            @Override public void onShake() {
                NotificationIntents.openBoostTarget(ShakeBoostActivity.this);
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    long[] pattern = { 100, 100, 100, 100, 700, 500 };
                    vibrator.vibrate(pattern, -1);
                }
                EventTracker.logEvent2("ShakeToBoost_InterstitialAnim_Shaken");
            }
        };
        mShakeDetector.start();

        // Marked as shown in both the guide key and the remind-guide key as soon as the screen is
        // created.
        ShakeBoostPrefs.setGuideShowed(this, true);
        PreferenceStore2.getStore(this, "optimizer_shake_boost")
                .putBoolean("PREF_KEY_SHAKE_BOOST_GUIDE_FOR_REMIND_HAS_SHOWED", true);
        EventTracker2.logTopicEvent("topic-72jtdvnho", "shaketoboost_interstitialanim_viewed");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Unregisters the sensor listener so the detector stops receiving events after this
        // activity is gone.
        mShakeDetector.stop();
    }

    /**
     * Coming back after being stopped, for example after a shake opened the boost target, shows
     * the dialog unless one is already up.
     */
    @Override protected void onRestart() {
        super.onRestart();
        if (mDialog2 == null || !mDialog2.isShowing()) {
            showShakeDialog();
        }
    }
}
