package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen charging scan. It slides in, animates a scan, and shows either a no-problem view or
 * a list of apps to improve. It then closes on a timer, on a swipe, on a fling, or on the home
 * key.
 */
public class ChargingImproverActivity extends LocalizedActivity {
    ValueAnimator resultAnimator;
    ValueAnimator scanAnimator;
    ArrayList<String> packageNames = new ArrayList<>();
    int savableTime;
    int progress;
    Handler handler = new Handler();
    ViewGroup contentContainer;
    boolean resultReady;
    boolean destroyed;
    private BroadcastReceiver homeKeyReceiver;
    private int swipeCount;
    private boolean horizontalSwipe;
    private float accumulatedX = 0;
    private float accumulatedY = 0;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same transition as finish(), so opening and closing look alike.
        overridePendingTransition(R.anim.y, R.anim.y);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.cg));
        setContentView(R.layout.ah);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0);
            // With a transparent status bar, the root is padded by the bar height so content does
            // not sit under it.
            findViewById(R.id.bbl).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Per-launch state is reset here because results and gesture tracking depend on it.
        resultReady = false;
        packageNames.clear();
        savableTime = 0;
        accumulatedX = 0;
        accumulatedY = 0;
        swipeCount = 0;
        horizontalSwipe = false;
        contentContainer = (ViewGroup) findViewById(R.id.qs);
        // Kept invisible until the show animation fades it in.
        contentContainer.setAlpha(0);
        View hideButton = contentContainer.findViewById(R.id.h0);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        final GestureDetector detector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored until a result with at least one app is on screen.
                if (resultReady && packageNames.size() > 0) {
                    // Scroll distances are previous minus current, so subtracting them gives the
                    // total drag offset.
                    accumulatedX -= distanceX;
                    accumulatedY -= distanceY;
                    // The direction is fixed on the fourth scroll event by comparing the totals.
                    // Once horizontal, it stays horizontal until ACTION_UP resets it.
                    if (swipeCount == 3) {
                        if (Math.abs(accumulatedX) > Math.abs(accumulatedY)) {
                            horizontalSwipe = true;
                        }
                    }
                    ++swipeCount;

                    if (horizontalSwipe) {
                        contentContainer.setTranslationX(accumulatedX);
                    } else {
                        // Vertical drags follow the finger only upward.
                        if (accumulatedY < 0) {
                            contentContainer.setTranslationY(accumulatedY);
                        }

                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any fling closes the screen once a non-empty result is shown.
                if (resultReady && packageNames.size() > 0) {
                    finish();
                }
                return false;
            }
        });

        findViewById(R.id.awt).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (resultReady && packageNames.size() > 0) {
                        // On release, more than 100 px sideways or more than 20 px upward closes
                        // the screen. Otherwise the content snaps back.
                        if (Math.abs(accumulatedX) > 100 || accumulatedY < -20) {
                            finish();
                        }
                    }
                    // Tracking is reset on every ACTION_UP, whether or not the screen closes.
                    accumulatedX = 0;
                    accumulatedY = 0;
                    swipeCount = 0;
                    horizontalSwipe = false;
                    if (contentContainer != null) {
                        contentContainer.setTranslationY(0);
                        contentContainer.setTranslationX(0);
                    }
                }
                detector.onTouchEvent(event);

                // Returning true keeps this view receiving the rest of the gesture after
                // ACTION_DOWN.
                return true;
            }
        });

        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so this runs only for the first layout, when the real height is
                // known.
                contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                contentContainer.setTranslationY(contentContainer.getHeight());
                final ValueAnimator animatorShow = ValueAnimator.ofFloat(0, 1);
                // Fades the container in over 300 ms while its translation moves to 0.
                animatorShow.setDuration(300);
                animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        contentContainer.setAlpha(value);
                        contentContainer.setTranslationY(contentContainer.getHeight() * (1 - value));
                    }
                });
                animatorShow.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        final ProgressBar bar = (ProgressBar) contentContainer.findViewById(R.id.b2r);
                        ((TextView) contentContainer.findViewById(R.id.b2q)).setText(R.string.bc);
                        final TextView value = (TextView) contentContainer.findViewById(R.id.b5j);
                        // The scan animation only reaches 80% until the usage data arrives
                        scanAnimator = ValueAnimator.ofInt(0, 100);
                        scanAnimator.setDuration(5000);
                        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Example: an animated value of 50 shows 40%.
                                progress = (int) ((int) animation.getAnimatedValue() * 0.8f);
                                bar.setProgress(progress);
                                value.setText(String.valueOf(progress) + "%");
                            }
                        });
                        scanAnimator.start();

                        // The start value is replaced through setIntValues once usage loading
                        // ends, so the bar continues from where the scan stopped.
                        resultAnimator = ValueAnimator.ofInt(progress, 100);
                        resultAnimator.setDuration(5000);
                        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int progress = (int) animation.getAnimatedValue();
                                bar.setProgress(progress);
                                value.setText(String.valueOf(progress) + "%");

                            }
                        });
                        resultAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // No result is shown if the screen is already closing.
                                if (!isFinishing()) {
                                    resultReady = true;
                                    final long displayTimeMills;
                                    View toAdd;
                                    // An empty list shows the no-problem view for 2.5 s. A
                                    // non-empty list shows the improve view for 5 s.
                                    if (packageNames.isEmpty()) {
                                        displayTimeMills = 2500;
                                        toAdd = LayoutInflater.from(ChargingImproverActivity.this).inflate(R.layout.ov, null);
                                        toAdd.findViewById(R.id.h0).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });

                                        EventTracker.logEventWithParamArray("ChargeImprover_Scan_Result", new String[] {
                                                "Result", "No problem",
                                                "Type", "Activity"
                                        });
                                    } else {
                                        displayTimeMills = 5000;
                                        // Counts consecutive unsafe results shown without a click.
                                        // The click handler resets it to 0.
                                        int showCount = PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").getInt("PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT", 0) + 1;
                                        ChargingImproverState.setSuccessiveCount(showCount);
                                        int times = PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").getInt("PREF_KEY_SCAN_UNSAFE_RESULT_SHOWED_COUNT", 3) + 1;
                                        PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").putInt("PREF_KEY_SCAN_UNSAFE_RESULT_SHOWED_COUNT", times);

                                        toAdd = LayoutInflater.from(ChargingImproverActivity.this).inflate(R.layout.ou, null);
                                        toAdd.findViewById(R.id.axz).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ChargingImproverState.setSuccessiveCount(0);
                                                int times = PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").getInt("PREF_KEY_SCAN_UNSAFE_RESULT_CLICKED_COUNT", 1) + 1;
                                                PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").putInt("PREF_KEY_SCAN_UNSAFE_RESULT_CLICKED_COUNT", times);
                                                Intent intent = new Intent(ChargingImproverActivity.this, MainActivity.class);
                                                intent.addFlags(872480768);
                                                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                                                // Hands the collected packages and summed time to
                                                // the battery-saving screen.
                                                intent.putStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST", packageNames);
                                                intent.putExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", savableTime);
                                                intent.putExtra("EXTRA_ORIGIN_NAME", "ChargingImprover");
                                                startActivity(intent);
                                                finish();

                                                EventTracker.logEventWithParamArray("ChargeImprover_Clicked", new String[] {
                                                        "BTN", "improve",
                                                        "Type", "Activity"
                                                });
                                            }
                                        });


                                        // The app count inside the plural string is coloured red.
                                        SpannableString ss = TextStyleHelper.highlight(getResources().getQuantityString(R.plurals.a1, packageNames.size(),
                                                packageNames.size()), TextStyleHelper.format(ChargingImproverActivity.this, "%d", packageNames.size()), new ForegroundColorSpan(Color.parseColor("#f44336")));
                                        ((TextView) toAdd.findViewById(R.id.b2q)).setText(ss);

                                        EventTracker.logEventWithParamArray("ChargeImprover_Scan_Result", new String[] {
                                                "Result", "Problematic",
                                                "Type", "Activity"
                                        });
                                    }
                                    // Replaces the scanning view with the result view.
                                    contentContainer.removeAllViews();
                                    contentContainer.addView(toAdd);
                                    // Auto-close. A pending run is dropped in onDestroy.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, displayTimeMills);
                                }
                            }
                        });
                        // The filter is set before the load that delivers results to the listener.
                        AppUsageManager.InstanceHolder.getInstance().setFilter(AppFilters.buildFullFilter());
                        AppUsageManager.InstanceHolder.getInstance().startScan(new AppUsageManager.AppUsageListener() {
                            @Override
                            public void onUsageLoaded(List<HSAppUsageInfo> list) {
                                if (destroyed) {
                                    return;
                                }
                                // Cancelling the scan stops its updates from overwriting the bar
                                // while the result animation runs from the reached progress to 100
                                // over 5 s.
                                scanAnimator.cancel();
                                resultAnimator.setIntValues(progress, 100);
                                resultAnimator.start();

                                // The list is filled here, right after the 5 s result animation
                                // starts, so it is complete when that animation ends.
                                for (HSAppUsageInfo app : list) {
                                    // Below Android O, entries never seen in use are skipped. On
                                    // O and later every entry counts.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && app.getLastTimeUsed() < 1) {
                                        continue;
                                    }
                                    savableTime += app.getSaveTime();
                                    packageNames.add(app.getPackageName());
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // On failure the list stays empty, so the no-problem view is
                                // shown.
                                if (destroyed) {
                                    return;
                                }
                                scanAnimator.cancel();
                                resultAnimator.setIntValues(progress, 100);
                                resultAnimator.start();
                            }
                        });
                    }
                });
                animatorShow.start();
            }
        });

        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed.
        // The screen closes then.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        String reason = intent.getStringExtra("reason");
                        if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
                            finish();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, filter);
        }


        // Every creation increments the shown counter and stores the current time as the last
        // shown time.
        int showCount = PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").getInt("PREF_KEY_ONE_DAY_SHOWED_COUNT", 0) + 1;
        PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").putInt("PREF_KEY_ONE_DAY_SHOWED_COUNT", showCount);

        long lastShowedTime = System.currentTimeMillis();
        PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").putLong("PREF_KEY_LAST_SHOWED_TIME_IN_MILLIS", lastShowedTime);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops the pending auto-close so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (resultAnimator != null) {
            resultAnimator.cancel();
        }
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }


    /**
     * Back is ignored. The screen closes only through its buttons, a swipe or fling, the home key,
     * or the timer.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void finish() {
        super.finish();
        // Hides the content before the exit transition.
        if (contentContainer != null) {
            contentContainer.setAlpha(0);
        }
        overridePendingTransition(R.anim.y, R.anim.y);
    }
}
