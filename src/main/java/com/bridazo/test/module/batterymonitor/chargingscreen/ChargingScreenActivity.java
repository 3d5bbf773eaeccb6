/*
 * A charging screen that shows over the lock screen, with the clock, date, battery level, time
 * left to full charge, a random tip and one native ad, while ripple views and one of three level
 * icons pulse during charging. onCreate wires the views and registers a minute-tick receiver, a
 * call-state listener and a ChargingManager listener whose callbacks keep the text and icons
 * current. onStart, with the screen on, starts the ad load and the pulse; onStop stops the
 * animations and removes the ad view; onDestroy undoes the registrations and releases the ads.
 * screenTimestamp is shared by onStart, onStop and onDestroy to time sleep, wake and unlock
 * intervals for analytics. The screen closes on back, on a slide gesture, on a ringing or active
 * call, or when the feature is turned off from the settings popup.
 */
package com.bridazo.test.module.batterymonitor.chargingscreen;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;
import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.NativeAdRequest;
import com.solvivan.rocketclean.AdProvider;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.NativeAdInstance;
import com.solvivan.rocketclean.NativeAdContainerView;
import com.solvivan.rocketclean.NetworkUtils;
import com.solvivan.rocketclean.PreferenceSwitchProvider;
import com.solvivan.rocketclean.R;
import com.tormerio.charging.ChargingManager;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.bridazo.test.module.batterymonitor.chargingscreen.tipview.ToolTipConfig;
import com.bridazo.test.module.batterymonitor.chargingscreen.tipview.ToolTipRelativeLayout;
import com.bridazo.test.module.batterymonitor.chargingscreen.tipview.ToolTipView;
import com.bridazo.test.module.batterymonitor.chargingscreen.view.ChargingRippleBreathView;
import com.bridazo.test.module.batterymonitor.chargingscreen.view.SlidingFinishRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ChargingScreenActivity extends ToolbarBaseActivity {
    private ImageView settingsButton;
    private SlidingFinishRelativeLayout slidingLayout;
    private TextView timeText;
    private TextView dateText;
    private TextView batteryLevelText;
    private TextView chargingStatusText;
    private RelativeLayout batteryContainer;
    /**
     * Icons for the three bands (below 80, 80 to 99, and 100); updateBatteryIcons dims or lights
     * them and pulses the one for the current band.
     */
    ImageView levelIconFirst;
    ImageView levelIconSecond;
    ImageView levelIconThird;
    ToolTipRelativeLayout toolTipLayout;
    /**
     * The tooltip each level icon currently shows, or null; each is set back to null when
     * dismissed, so the touch listener, onResume and the tooltip's own click don't dismiss it
     * again.
     */
    ToolTipView firstToolTip;
    ToolTipView secondToolTip;
    ToolTipView thirdToolTip;
    private TextView tipText;
    private LinearLayout adContainer;
    private ChargingRippleBreathView rippleViewFirst;
    private ChargingRippleBreathView rippleViewSecond;
    /**
     * Built on the first settings click and reused on later clicks; dismissed in onDestroy.
     */
    PopupWindow settingsPopup;
    /**
     * The confirmation dialog on screen, kept so dismissAlertDialog can close it before a new one
     * replaces it and again in onDestroy.
     */
    Dialog alertDialog;
    /**
     * The one running icon pulse; startAlphaAnimation cancels it before it creates the next, so at
     * most one icon pulses at a time.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * Ads currently attached to the screen (onAdReceived adds at most one after clearing);
     * released when replaced and in onDestroy.
     */
    private List<NativeAdInstance> adList = new ArrayList<>();
    /**
     * True from the start of a load in onStart until onAdFinished, so a repeated onStart doesn't
     * start a second load.
     */
    private boolean adLoading;
    /**
     * Set in onDestroy so that ads which arrive later are released at once and never attached to
     * the destroyed screen.
     */
    private boolean screenDestroyed;
    private long adRequestTime;
    /**
     * The charging flag from the launch intent; the first screen-on onStart uses it and resets it
     * to false, so the pulse starts even before ChargingManager reports charging.
     */
    private boolean chargingOnLaunch;

    /**
     * Set once in onCreate; onDestroy reports the whole stay in seconds measured from it.
     */
    private long createTime;
    /**
     * Start of the current screen-on or screen-off stretch; onStart and onStop report the time
     * since it and move it forward, and onDestroy reports the final stretch.
     */
    private long screenTimestamp;

    /**
     * Buckets a duration in seconds into an analytics label, with each upper bound inclusive: 5
     * gives "1-5", 6 gives "5-10", 1100 gives "900-1100" and 1101 gives ">1100"; zero and negative
     * values fall into "1-5".
     */
    private static String toDurationRange(long duration) {
        return duration <= 5 ? "1-5"
                : duration <= 10 ? "5-10"
                : duration <= 15 ? "10-15"
                : duration <= 20 ? "15-20"
                : duration <= 30 ? "20-30"
                : duration <= 40 ? "30-40"
                : duration <= 60 ? "40-60"
                : duration <= 80 ? "60-80"
                : duration <= 100 ? "80-100"
                : duration <= 150 ? "100-150"
                : duration <= 200 ? "150-200"
                : duration <= 300 ? "200-300"
                : duration <= 400 ? "300-400"
                : duration <= 500 ? "400-500"
                : duration <= 700 ? "500-700"
                : duration <= 900 ? "700-900"
                : duration <= 1100 ? "900-1100"
                : ">1100";
    }

    @Override
    public void onBackPressed() {
        // Finishes instead of using the default back handling; the two zero resources remove the
        // exit transition.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getActivityThemeResId() {
        return R.style.l2;
    }

    /**
     * Refreshes the clock once a minute; the system delivers ACTION_TIME_TICK only to receivers
     * registered in code, so it is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The isEmpty check skips a null action before equals is called, and any action other
            // than the tick is ignored.
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                updateTime();
            }
        }
    };

    /**
     * ChargingManager callbacks that keep the status text, level and icons in step with the
     * battery; added in onCreate and removed in onDestroy.
     */
    private ChargingManager.ChargingListener batteryListener = new ChargingManager.ChargingListener() {
        @Override
        public void onChargingRemainingTimeChanged(int chargingLeftMinutes) {
            // A full charge takes priority over the minute count; when the charge isn't full and
            // the count is zero or less, the previous text stays.
            if (ChargingManager.getInstance().getChargingState() == ChargingManager.ChargingState.STATE_CHARGING_FULL) {
                chargingStatusText.setText(getString(R.string.d_));
            } else if (chargingLeftMinutes > 0) {
                // The text uses the manager's current getChargingLeftMinutes, not the callback
                // argument; for 95 minutes formatMinutes gives "1h 35m".
                chargingStatusText.setText(getString(R.string.da, formatMinutes(ChargingManager.getInstance().getChargingLeftMinutes())));
            }
        }

        @Override
        public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            batteryLevelText.setText(String.valueOf(curBatteryLevel));
            // Crossing 80 or 100 moves the pulse to the next icon, because the band is recomputed
            // on every level change.
            updateBatteryIcons();
        }

        @Override
        public void onChargingStateChanged(ChargingManager.ChargingState previousState, ChargingManager.ChargingState currentState) {
            if (ChargingManager.getInstance().isCharging()) {
                // The pulse restarts only on a change from discharging; moves between other
                // charging states leave the running animations as they are.
                if (previousState == ChargingManager.ChargingState.STATE_DISCHARGING) {
                    // Each ripple view is given the other before the first starts breathing; on
                    // unplug both are unlinked by passing null.
                    rippleViewFirst.setBreathView(rippleViewSecond);
                    rippleViewSecond.setBreathView(rippleViewFirst);
                    rippleViewFirst.startBreath();
                    updateBatteryIcons();
                }
            } else {
                // On unplug the pulse stops and the animated icon's alpha is left wherever the
                // animation was. The alphas are reset to full: the first icon always, the second
                // only at 80 or more, the third only at 100 or more.
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                }
                rippleViewFirst.setBreathView(null);
                rippleViewSecond.setBreathView(null);
                batteryContainer.setAlpha(1.0f);
                levelIconFirst.setAlpha(1.0f);
                int level = ChargingManager.getInstance().batteryLevel;
                if (level >= 80) {
                    levelIconSecond.setAlpha(1.0f);
                }
                if (level >= 100) {
                    levelIconThird.setAlpha(1.0f);
                }
            }
        }

        @Override
        public void onBatteryTemperatureChanged(float previousTemperature, float currentTemperature) {

        }
    };

    /**
     * Formats minutes as hours and minutes and leaves out a zero part: 125 gives "2h 5m", 60 gives
     * "1h " with a trailing space, 45 gives "45m", and 0 or any negative count gives an empty
     * string.
     */
    private static String formatMinutes(int minutes) {
        String str = "";
        int hours = minutes / 60;
        if (hours > 0) {
            str += String.valueOf(hours) + "h ";
        }
        minutes = minutes % 60;
        if (minutes > 0) {
            str += String.valueOf(minutes) + "m";
        }
        return str;
    }

    /**
     * Rebuilds the clock and date text from the current time. Any value of the system 12/24
     * setting other than "24", including an unset null, gives the 12-hour "hh" pattern.
     */
    private void updateTime() {
        String is24 = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        SimpleDateFormat sdf = new SimpleDateFormat();
        String hour;
        if ("24".equals(is24)) {
            sdf.applyPattern("HH");
            hour = sdf.format(new Date());
        } else {
            sdf.applyPattern("hh");
            hour = sdf.format(new Date());
        }
        sdf.applyPattern("mm");
        String minute = sdf.format(new Date());

        // Day, weekday and month come from separate Calendar instances, and the names are always
        // English short forms such as "Mon" and "Jan", whatever the device locale.
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        String week = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH);
        String month = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);

        // The hour and minute (for example "09" and "05") fill a format resource; the date
        // resource takes the weekday, month and day in that order.
        timeText.setText(getString(R.string.e1, hour, minute));
        dateText.setText(getString(R.string.dq, week, month, day));
    }

    /**
     * Below 80 only the first icon is lit at 0.8 and it pulses; from 80 to 99 the first two are
     * lit and the second pulses; at 100 or more all three are lit and the third pulses. Unlit
     * icons sit at 0.2, and the pulse then drives the lit icon's alpha between 0.1 and 1. For a
     * level of 85 the middle branch runs.
     */
    private void updateBatteryIcons() {
        int level = ChargingManager.getInstance().batteryLevel;
        if (level < 80) {
            levelIconFirst.setAlpha(0.8f);
            levelIconSecond.setAlpha(0.2f);
            levelIconThird.setAlpha(0.2f);
            startAlphaAnimation(levelIconFirst);
        } else if (level < 100) {
            levelIconFirst.setAlpha(0.8f);
            levelIconSecond.setAlpha(0.8f);
            levelIconThird.setAlpha(0.2f);
            startAlphaAnimation(levelIconSecond);
        } else {
            levelIconFirst.setAlpha(0.8f);
            levelIconSecond.setAlpha(0.8f);
            levelIconThird.setAlpha(0.8f);
            startAlphaAnimation(levelIconThird);
        }
    }

    /**
     * Cancels the previous pulse first, so only one view animates. The new pulse goes 0.1 to 1 to
     * 0.1 over 2080 ms and, with INFINITE and REVERSE, repeats until it is cancelled in onStop or
     * on unplug.
     */
    private void startAlphaAnimation(View view) {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f, 0.1f);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        alphaAnimator.setDuration(2080);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();
    }

    private void updateTipText() {
        final String[] tips = {
                getString(R.string.de),
                getString(R.string.df),
                getString(R.string.dg),
                getString(R.string.dh),
                getString(R.string.di),
                getString(R.string.dj, getString(R.string.cg)),
        };
        // Picks one of the six tips uniformly; the last tip is a format string filled with another
        // string resource. It runs on create and on each screen-on onStart, so the tip can change
        // each time the screen wakes.
        int index = new Random().nextInt(tips.length);
        tipText.setText(tips[index]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isKeyguardSecure reports whether a PIN, pattern or password is set, not whether the
        // device is locked now; below API 16 the flag stays false.
        boolean isKeyguardLocked = false;
        if (Build.VERSION.SDK_INT >= 16) {
            KeyguardManager KM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (KM != null) {
                isKeyguardLocked = KM.isKeyguardSecure();
            }
        }


        Window window = getWindow();
        // On API 19 and up, translucent status and navigation bars let the layout draw behind the
        // system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The window always shows over the lock screen, but the keyguard is dismissed only when it
        // isn't secure; a secure keyguard is left in place.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (!isKeyguardLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView(R.layout.a8);

        settingsButton = (ImageView) findViewById(R.id.ez);
        slidingLayout = (SlidingFinishRelativeLayout) findViewById(R.id.ev);
        timeText = (TextView) findViewById(R.id.ex);
        dateText = (TextView) findViewById(R.id.ey);
        batteryLevelText = (TextView) findViewById(R.id.f1);
        chargingStatusText = (TextView) findViewById(R.id.f4);
        batteryContainer = (RelativeLayout) findViewById(R.id.f5);
        levelIconFirst = (ImageView) findViewById(R.id.f6);
        levelIconSecond = (ImageView) findViewById(R.id.f8);
        levelIconThird = (ImageView) findViewById(R.id.f_);
        tipText = (TextView) findViewById(R.id.fa);
        toolTipLayout = (ToolTipRelativeLayout) findViewById(R.id.fb);
        adContainer = (LinearLayout) findViewById(R.id.fc);
        rippleViewFirst = (ChargingRippleBreathView) findViewById(R.id.et);
        rippleViewSecond = (ChargingRippleBreathView) findViewById(R.id.eu);

        // Each level icon click shows a black tooltip with white text, anchored to that icon and
        // stored in the matching field; clicking the tooltip dismisses it and clears the field.
        levelIconFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolTipConfig toolTipConfig = new ToolTipConfig();
                toolTipConfig.text = getString(R.string.dc);

                toolTipConfig.backgroundColor = Color.BLACK;
                toolTipConfig.textColor = Color.WHITE;
                toolTipConfig.direction = 2;

                firstToolTip = toolTipLayout.showToolTip(toolTipConfig, levelIconFirst);
                firstToolTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstToolTip != null) {
                            firstToolTip.dismiss();
                            firstToolTip = null;
                        }
                    }
                });
            }
        });

        levelIconSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolTipConfig toolTipConfig = new ToolTipConfig();
                toolTipConfig.text = getString(R.string.db);

                toolTipConfig.backgroundColor = Color.BLACK;
                toolTipConfig.textColor = Color.WHITE;
                toolTipConfig.direction = 2;

                secondToolTip = toolTipLayout.showToolTip(toolTipConfig, levelIconSecond);
                secondToolTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (secondToolTip != null) {
                            secondToolTip.dismiss();
                            secondToolTip = null;
                        }
                    }
                });
            }
        });

        levelIconThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolTipConfig toolTipConfig = new ToolTipConfig();
                toolTipConfig.text = getString(R.string.dk);

                toolTipConfig.backgroundColor = Color.BLACK;
                toolTipConfig.textColor = Color.WHITE;
                toolTipConfig.direction = 2;

                thirdToolTip = toolTipLayout.showToolTip(toolTipConfig, levelIconThird);
                thirdToolTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (thirdToolTip != null) {
                            thirdToolTip.dismiss();
                            thirdToolTip = null;
                        }
                    }
                });
            }
        });

        // A touch down anywhere on the tooltip layout dismisses every open tooltip; returning
        // false leaves the touch unconsumed, so the layout's normal touch handling still runs.
        toolTipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (firstToolTip != null) {
                        firstToolTip.dismiss();
                        firstToolTip = null;
                    }
                    if (secondToolTip != null) {
                        secondToolTip.dismiss();
                        secondToolTip = null;
                    }
                    if (thirdToolTip != null) {
                        thirdToolTip.dismiss();
                        thirdToolTip = null;
                    }
                }
                return false;
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChargingScreenActivity activity = ChargingScreenActivity.this;
                // The popup and its click handler are built once; later clicks only show the popup
                // again if it isn't already showing.
                if (settingsPopup == null) {
                    // The old name of this popup layout (b7) now belongs to another screen.
                    View contentView = LayoutInflater.from(activity).inflate(R.layout.bza_charging_settings, null);
                    TextView disableAlertText = (TextView) contentView.findViewById(R.id.ks);
                    disableAlertText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks within 500 ms of the last accepted click are ignored
                            long curTime = SystemClock.elapsedRealtime();
                            // lastClickTime is a static field on ChargingScreenState, so it
                            // outlives this popup. An interval of zero or less is accepted as a
                            // new click. With clicks 300 ms apart, the second is dropped and the
                            // stored time stays at the first, so a third click at 600 ms is
                            // accepted.
                            long interval = curTime - ChargingScreenState.lastClickTime;
                            boolean isFastDoubleClick;
                            if (0L < interval && interval < 500L) {
                                isFastDoubleClick = true;
                            } else {
                                ChargingScreenState.lastClickTime = curTime;
                                isFastDoubleClick = false;
                            }
                            if (!isFastDoubleClick) {
                                // The popup is closed first, so only the dialog remains on screen.
                                if (settingsPopup != null) settingsPopup.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                                String title = activity.getString(R.string.dp);
                                // The title and the message are each coloured as a whole by a span
                                // over their full length.
                                SpannableString titleSpannableString = new SpannableString(title);
                                titleSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.ah)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setTitle(titleSpannableString);
                                final String message = activity.getString(R.string.dm);
                                SpannableString msgStr = new SpannableString(message);
                                msgStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.ae)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setMessage(msgStr);
                                // The positive button's listener is empty, so that button only
                                // closes the dialog.
                                builder.setPositiveButton(activity.getString(2131296418), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.setNegativeButton(activity.getString(R.string.dn), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The negative button turns the smart-charging switch off
                                        // (passing 4 as given), closes this screen and logs the
                                        // click.
                                        PreferenceSwitchProvider.setSmartChargingOn(activity, false, 4);
                                        activity.finish();
                                        EventTracker.logEvent("Charging_Alert_Clicked");
                                    }
                                });
                                final AlertDialog confirmDialog = builder.create();
                                // The button colours are set in the show listener because
                                // getButton returns the buttons only after the dialog is shown.
                                confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialogInterface) {
                                        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.bf));
                                        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.bg));
                                    }
                                });
                                // No dialog is shown once the activity is finishing; otherwise any
                                // earlier dialog is closed first, so alertDialog refers only to
                                // the one on screen. The viewed event is logged in both cases.
                                if (!activity.isFinishing()) {
                                    activity.dismissAlertDialog();
                                    activity.alertDialog = confirmDialog;
                                    activity.alertDialog.show();
                                }
                                EventTracker.logEvent("Charge_Alert_Viewed");
                            }
                        }
                    });
                    settingsPopup = new PopupWindow(contentView);
                    settingsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    settingsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable and outside-touchable together with a non-null background let an
                    // outside tap or the back key dismiss the popup; older platform versions
                    // dismiss on an outside touch only when a background is set.
                    settingsPopup.setFocusable(true);
                    settingsPopup.setOutsideTouchable(true);
                    settingsPopup.setBackgroundDrawable(new BitmapDrawable());
                    settingsPopup.update();
                }
                if (!settingsPopup.isShowing()) {
                    // The x offset shifts left by dimension e8. The y offset is -(height + e9)
                    // shifted right by one, which rounds toward minus infinity: height 40 and e9
                    // 10 give -25, and a sum of 51 gives -26.
                    settingsPopup.showAsDropDown(v, -activity.getResources().getDimensionPixelSize(R.dimen.e8), -(v.getHeight() + activity.getResources().getDimensionPixelOffset(R.dimen.e9)) >> 1);
                }
                EventTracker.logEvent("Charge_Setting_Clicked");
            }
        });

        // The slide gesture closes the screen the same way as the back key, with no transition.
        slidingLayout.setSlidingFinishListener(new SlidingFinishRelativeLayout.SlidingFinishListener() {
            @Override
            public void onSlideFinished() {
                ChargingScreenActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Filled now, so the clock is right before the first minute tick arrives.
        updateTime();

        // Listening to the call state lets a ringing or answered call close this screen; the
        // listener is removed with LISTEN_NONE in onDestroy.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Paired with removeChargingListener and stopMonitoring in onDestroy.
        ChargingManager.getInstance().addChargingListener(batteryListener);
        ChargingManager.getInstance().startMonitoring();
        registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The first values shown come from the launch intent. A missing level shows 100 and a
        // missing full flag counts as full, so a bare intent shows a full battery.
        chargingOnLaunch = getIntent().getBooleanExtra("EXTRA_BOOLEAN_IS_CHARGING", false);
        batteryLevelText.setText(String.valueOf(getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100)));

        if (getIntent().getBooleanExtra("EXTRA_BOOLEAN_IS_CHARGING_FULL", true)) {
            chargingStatusText.setText(getString(R.string.d_));
        } else {
            // A missing minute count defaults to 0, which formatMinutes turns into an empty
            // string.
            chargingStatusText.setText(getString(R.string.da, formatMinutes(getIntent().getIntExtra("EXTRA_INT_CHARGING_LEFT_MINUTES", 0))));
        }

        updateBatteryIcons();
        updateTipText();
        // Both timers start at the same moment; later screen on and off changes move
        // screenTimestamp forward while createTime stays fixed.
        createTime = System.currentTimeMillis();
        screenTimestamp = System.currentTimeMillis();
        // Marked active on the shared ChargingScreenState here and marked inactive in onDestroy.
        ChargingScreenState.setActive(true);
    }

    /**
     * Finishes on a ringing or off-hook call; idle and other states are ignored, and the
     * isFinishing check prevents a second finish.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (!isFinishing()) {
                        ChargingScreenActivity.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Closes and forgets the held dialog, and does nothing when none is held, so it can be called
     * before any dialog has been shown and again in onDestroy.
     */
    void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        dismissAlertDialog();
        ChargingManager.getInstance().removeChargingListener(batteryListener);
        ChargingManager.getInstance().stopMonitoring();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // The ads are released and the flag is set, so a load still in flight releases its result
        // in onAdReceived rather than showing it.
        for (NativeAdInstance ad : adList) {
            ad.release();
        }
        adList.clear();
        screenDestroyed = true;
        // Matches the registration in onCreate.
        unregisterReceiver(timeTickReceiver);
        if (settingsPopup != null) settingsPopup.dismiss();
        DismissKeyguardActivity.launchIfKeyguardLocked(this);
        ChargingScreenState.setActive(false);

        // The time since the last screen on or off change is sent as UnlockTime; rounding to whole
        // seconds turns 2.4 s into 2, which falls in "1-5".
        EventTracker.logEvent("UnlockTime", "IntervalTime", toDurationRange(Math.round((System.currentTimeMillis() - screenTimestamp) / 1000F)));
        // The stay since onCreate uses its own shorter bucket list that ends at ">200", so 130 s
        // gives "100-150".
        long seconds = Math.round((System.currentTimeMillis() - createTime) / 1000F);
        EventTracker.logEvent("Charge_MainPage_Disappear", "StayTime", (seconds <= 5 ? "1-5"
                : seconds <= 10 ? "5-10"
                : seconds <= 15 ? "10-15"
                : seconds <= 20 ? "15-20"
                : seconds <= 30 ? "20-30"
                : seconds <= 40 ? "30-40"
                : seconds <= 60 ? "40-60"
                : seconds <= 80 ? "60-80"
                : seconds <= 100 ? "80-100"
                : seconds <= 150 ? "100-150"
                : seconds <= 200 ? "150-200" : ">200"));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any open tooltips are closed each time the screen returns to the foreground, so none
        // stays open across a pause.
        if (firstToolTip != null) {
            firstToolTip.dismiss();
            firstToolTip = null;
        }
        if (secondToolTip != null) {
            secondToolTip.dismiss();
            secondToolTip = null;
        }
        if (thirdToolTip != null) {
            thirdToolTip.dismiss();
            thirdToolTip = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Everything below runs only when the screen is on; when it's off, onStart does nothing
        // beyond the superclass call.
        boolean isScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        if (isScreenOn) {
            EventTracker.logEvent("App_Started");
            updateTipText();
            // adLoading stays true until onAdFinished, so a restart during a running load only
            // logs that a load is in progress.
            if (!adLoading) {
                adLoading = true;
                NativeAdRequest nativeAdsManager = AdProvider.getInstance().getLoader("Cable");
                // Requests one ad; the results arrive in adListener.
                nativeAdsManager.load(1, adListener);
                EventTracker.logEvent("Charging_Ad_Load_Listener");
            } else {
                EventTracker.logEvent("Charging_Ad_Load_Loading");
            }
            // The launch flag is used once; on later starts the pulse depends on ChargingManager
            // alone.
            if (chargingOnLaunch || ChargingManager.getInstance().isCharging()) {
                chargingOnLaunch = false;
                rippleViewFirst.setBreathView(rippleViewSecond);
                rippleViewSecond.setBreathView(rippleViewFirst);
                rippleViewFirst.startBreath();
                updateBatteryIcons();
            }
            int power = ChargingManager.getInstance().batteryLevel;
            // The level goes into tens for the event, and 100 maps to 99 so it lands in "90-100"
            // rather than "100-110"; a level of 47 gives "40-50".
            power = power == 100 ? 99 : power;
            EventTracker.logEvent("Charge_MainPage_Viewed", "Power", String.valueOf(power / 10 * 10) + "-" + String.valueOf(power / 10 * 10 + 10));
            long time = System.currentTimeMillis();
            // The time since the last screen-off onStop (or since onCreate) is reported as the
            // sleep interval, then the stamp restarts for the wake interval that onStop measures.
            EventTracker.logEvent("SleepTime", "IntervalTime", toDurationRange(Math.round((time - screenTimestamp) / 1000F)));
            screenTimestamp = time;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping ends all animations and removes the ad view; the ad objects stay in adList
        // until they are replaced or the screen is destroyed.
        alphaAnimator.cancel();
        rippleViewFirst.stopBreath();
        rippleViewSecond.stopBreath();
        adContainer.removeAllViews();
        // Only a stop with the screen off ends a wake interval; a stop with the screen on leaves
        // screenTimestamp unchanged.
        boolean isScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        if (!isScreenOn) {
            long time = System.currentTimeMillis();
            EventTracker.logEvent("WakeTime", "IntervalTime", toDurationRange(Math.round((time - screenTimestamp) / 1000F)));
            screenTimestamp = time;
        }
    }

    /**
     * Receives the results of the load started in onStart: onAdReceived may deliver ads, and
     * onAdFinished ends the load.
     */
    private NativeAdRequest.Callback adListener = new NativeAdRequest.Callback() {
        @Override
        public void onAdReceived(NativeAdRequest loader, List<NativeAdInstance> adList) {
            // After onDestroy nothing can show ads, so every delivered ad is released.
            if (screenDestroyed) {
                for (NativeAdInstance lateAd : adList) {
                    lateAd.release();
                }
                return;
            }
            // An empty result keeps the current ad on screen and only records the time.
            if (adList.isEmpty()) {
                adRequestTime = System.currentTimeMillis();
            } else {
                // The previous ad is released before the new one replaces it, so adList never
                // holds more than one ad.
                for (NativeAdInstance previousAd : ChargingScreenActivity.this.adList) {
                    previousAd.release();
                }
                ChargingScreenActivity.this.adList.clear();

                // Only the first ad of the delivered list is shown and kept.
                final NativeAdInstance ad = adList.get(0);
                NativeAdContainerView acbNativeAdContainer = new NativeAdContainerView(ChargingScreenActivity.this);

                acbNativeAdContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A config flag chooses between the large layout and the regular one.
                boolean isLargeAdLayout = ConfigReader.getBoolean(false, "Application", "Modules", "BatteryMonitor", "LargeAdSize");
                // The old name of the large ad layout (b6) now belongs to another screen.
                View adView = LayoutInflater.from(ChargingScreenActivity.this).inflate(isLargeAdLayout ? R.layout.bza_charging_ad_large : R.layout.b5, null);
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                acbNativeAdContainer.setContentView(adView);
                // Both layouts must provide these view ids; each view is registered with the
                // container before fillAd binds the ad to them.
                acbNativeAdContainer.setAdTitleView((TextView) adView.findViewById(R.id.kp));
                acbNativeAdContainer.setAdSubTitleView((TextView) adView.findViewById(R.id.kq));
                acbNativeAdContainer.setAdActionView(adView.findViewById(R.id.kr));
                acbNativeAdContainer.setAdIconView((AcbNativeAdIconView) adView.findViewById(R.id.ko));
                acbNativeAdContainer.setAdPrimaryView((AcbNativeAdPrimaryView) adView.findViewById(R.id.km));
                acbNativeAdContainer.getAdPrimaryView().setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
                acbNativeAdContainer.setAdChoiceView(((ViewGroup) adView.findViewById(R.id.kn)));

                ((TextView) acbNativeAdContainer.getAdTitleView()).setText(ad.getTitle().replace("&nbsp;", ""));
                if (TextUtils.isEmpty(ad.getSubtitle()) || TextUtils.isEmpty(ad.getSubtitle().trim())) {
                    acbNativeAdContainer.getAdSubTitleView().setVisibility(View.GONE);
                } else {
                    ((TextView) acbNativeAdContainer.getAdSubTitleView()).setText(ad.getSubtitle().trim());
                }
                ((TextView) acbNativeAdContainer.getAdActionView()).setText(ad.getCallToAction());
                acbNativeAdContainer.fillAd(ad, "");

                // The host is cleared first so that only this ad is on screen, then the ad fades
                // in over 500 ms.
                adContainer.removeAllViews();
                adContainer.addView(acbNativeAdContainer);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(acbNativeAdContainer, "alpha", 0F, 1F);
                objectAnimator.setDuration(500);
                objectAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                objectAnimator.start();
                ad.clickListener = new NativeAdInstance.OnClickListener() {
                    @Override
                    public void onClicked() {
                        EventTracker.logEvent("Charge_Ad_Clicked");
                    }
                };
                EventTracker.logEvent("Charge_Ad_Viewed");
                EventTracker.logEvent("AdChance", "Placement", "Optimizer_A(NativeAds)Charging", "Shown", "true");
                // Kept so it is released when the next ad arrives or in onDestroy.
                ChargingScreenActivity.this.adList.add(adList.get(0));
                EventTracker.logEvent("Charging_Ad_Load_Success");
            }
        }

        @Override
        public void onAdFinished(NativeAdRequest adPlacement, AdError3 error) {
            // Runs after each load, with or without an error; an error logs the network state, and
            // clearing adLoading lets the next screen-on onStart begin a new load.
            adRequestTime = System.currentTimeMillis();
            if (error != null) {
                EventTracker.logEvent("Charging_Ad_Load_Fail", "NetworkState", NetworkUtils.isNetworkConnected() ? "NetWorkConnected" : "NetWorkDisconnected");
                EventTracker.logEvent("AdChance", "Placement", "Optimizer_A(NativeAds)Charging", "Shown", "false");
            }
            adLoading = false;
            // A preload: this activity receives no callback from this load.
            AdProvider.getInstance().preload(1, "Cable");
            EventTracker.logEvent("Charging_Ad_Load_NoListener");
        }


    };
}
