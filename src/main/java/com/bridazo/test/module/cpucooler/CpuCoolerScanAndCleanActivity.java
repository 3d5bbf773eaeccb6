/*
 * Shows the current CPU temperature and then plays a cooling sequence while memory is scanned and
 * cleaned in the background. After a 200 ms delay, a 3200 ms snow animation runs alongside a 2400
 * ms countdown of the displayed number. The Runnable handed to the snow listener holds a 400 ms
 * fade, and cleanFinished is set when that fade ends. The memory callbacks never touch that flag,
 * so navigation does not wait for the clean. The resumed and cleanFinished pair makes
 * openThermometer run at once in the foreground, or at the next onResume if the screen was paused.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.R;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.solvivan.rocketclean.MemoryScanner;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.BatteryInfo;
import com.solvivan.rocketclean.CpuCoolerState;
import com.solvivan.rocketclean.PreferenceSwitchProvider;
import com.solvivan.rocketclean.ResultNotifier;
import com.solvivan.rocketclean.TemperatureConverter;
import com.bridazo.test.module.cpucooler.view.CpuSnowView;
import com.bridazo.test.module.cpucooler.view.CpuSnowViewAnimatorListener;
import com.bridazo.test.module.cpucooler.view.CpuSnowViewUpdateListener;

import java.util.List;

public class CpuCoolerScanAndCleanActivity extends ToolbarBaseActivity {
    /**
     * Rounded temperature in the unit chosen in preferences. It is both the first number shown and
     * the start value of the countdown.
     */
    private Integer targetValue;
    /**
     * Kept in a field so onDestroy can hand stopScan the same listener instance that startScan
     * received.
     */
    private MemoryScanner.CleanListener memoryListener;
    TextView scoreText;
    TextView statusText;
    TextView hintText;
    CpuSnowView snowView;
    /**
     * Toggled by onResume and onPause. With cleanFinished it decides whether openThermometer runs
     * now or is deferred.
     */
    boolean resumed = false;
    boolean cleanFinished = false;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        StatusBarUtils.setStatusBarColor(this, android.support.v4.content.ContextCompat.getColor(this, R.color.gv));

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.e8));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        snowView = (CpuSnowView) findViewById(R.id.fd);
        scoreText = (TextView) findViewById(R.id.fj);
        statusText = (TextView) findViewById(R.id.fk);
        hintText = (TextView) findViewById(R.id.fi);

        // Math.round rounds half up. A reading of 40.4 shows as 40, and 40.5 shows as 41. In
        // Fahrenheit mode the converted value is rounded instead.
        boolean celsiusUnit = PreferenceSwitchProvider.isTemperatureUnitMetric(this);
        float temperature = BatteryInfo.getInstance().getCpuTemperature();
        targetValue = Math.round(celsiusUnit ? temperature : TemperatureConverter.toFahrenheit(temperature));
        scoreText.setText(targetValue.toString());
        // The unit label follows the same preference as the number, so both always agree.
        statusText.setText(getString(celsiusUnit ? R.string.k9 : R.string.k_));

        // new Handler() here binds to the main looper, so the delayed animations and view updates
        // run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Snow falls over the thermometer; afterwards the readings fade out.
                ValueAnimator snowAnimator = ValueAnimator.ofFloat(0.0f, 340.0f);
                // The update listener feeds the animated 0 to 340 value into snowView. The
                // Runnable passed to the second listener holds the fade step that ends this
                // screen.
                snowAnimator.addUpdateListener(new CpuSnowViewUpdateListener(snowView));
                snowAnimator.addListener(new CpuSnowViewAnimatorListener(snowView, new Runnable() {
                    @Override
                    public final void run() {
                        // Each view's alpha is 1 minus the fraction. At fraction 0.25 every
                        // reading is at 0.75 opacity, and all are invisible after 400 ms.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float fraction = animation.getAnimatedFraction();
                                scoreText.setAlpha(1.0f - fraction);
                                statusText.setAlpha(1.0f - fraction);
                                hintText.setAlpha(1.0f - fraction);
                                snowView.setAlpha(1.0f - fraction);
                            }
                        });
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(final Animator animation) {
                                // The flag is set before checking resumed. If the fade ends while
                                // paused, onResume still sees it and navigates then.
                                cleanFinished = true;
                                if (resumed) {
                                    openThermometer();
                                }
                            }
                        });
                        valueAnimator.setDuration(400).start();
                    }
                }));
                // These cubic Bezier control points give a slow start and a slow settle for the
                // snow.
                snowAnimator.setInterpolator(PathInterpolatorCompat.create(0.15f, 0.0f, 0.42f, 1.0f));
                snowAnimator.setDuration(3200).start();

                TemperatureConverter.animateViews(CpuCoolerScanAndCleanActivity.this, new View[]{});

                // The unit preference is read again at animation time, not reused from onCreate.
                boolean celsiusUnit = PreferenceSwitchProvider.isTemperatureUnitMetric(CpuCoolerScanAndCleanActivity.this);
                int decreaseTemp = TemperatureConverter.pickRandomIndex();
                // The drop is treated as Celsius degrees, and a Celsius difference times 1.8 is a
                // Fahrenheit difference with no offset. A drop of 5 stays 5 in Celsius, or becomes
                // round(9.0) = 9 in Fahrenheit.
                final Integer decreaseValue = Math.round(celsiusUnit ? decreaseTemp * 1.0f : decreaseTemp * 1.8f);
                // Counts the shown number down, for example from 40 to 35. At 2400 ms it settles
                // before the 3200 ms snow finishes.
                ValueAnimator va = ValueAnimator.ofInt(
                        targetValue, targetValue - decreaseValue);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animator) {
                        scoreText.setText(animator.getAnimatedValue().toString());
                    }
                });
                va.setDuration(2400).start();
            }
        }, 200);

        // The filter must be set before startScan so the scan uses it.
        MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter());
        memoryListener = new MemoryScanner.CleanListener() {
            @Override
            public final void onStarted() {

            }

            @Override
            public final void onProgressUpdated(int progress, int totalProgress, HSAppMemory hsAppMemory) {

            }

            @Override
            public final void onSucceeded(List<HSAppMemory> allApps, long releasedSize) {
                // The scanned list goes straight into startClean. This scan callback ignores its
                // own releasedSize.
                MemoryScanner.Holder.getInstance().startClean(allApps, new MemoryScanner.CleanListener() {
                    @Override
                    public final void onStarted() {

                    }

                    @Override
                    public final void onProgressUpdated(int progress, int totalProgress,
                                        HSAppMemory hsAppMemory) {

                    }

                    @Override
                    public final void onSucceeded(List<HSAppMemory> allApps, long releasedSize) {
                        // These cooler state updates run only when the clean succeeds. A failed
                        // clean leaves the state as it was.
                        CpuCoolerState.setCooling(true);
                        CpuCoolerState.reset();
                        CpuCoolerState.setCompleted(true);
                        CpuCoolerState.setLastCoolTime(System.currentTimeMillis());
                    }

                    @Override
                    public final void onFailed(int errorCode, String message) {
                    }
                });
            }

            // If the scan fails, no clean starts and no state changes. The animation still runs
            // through to the thermometer screen.
            @Override
            public final void onFailed(int errorCode, String message) {

            }
        };
        MemoryScanner.Holder.getInstance().startScan(false, memoryListener);

        ResultNotifier.showDonePage();
    }

    @Override
    protected void onDestroy() {
        // Only the scan listener is passed here. The listener given to startClean is not
        // referenced.
        MemoryScanner.Holder.getInstance().stopScan(memoryListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, yet the call still falls through to super for its return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Cleared so a fade that ends while the screen is hidden does not start the next activity.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Completes a navigation that was deferred because the fade ended while paused.
        if (cleanFinished) {
            openThermometer();
        }
    }

    final void openThermometer() {
        Intent intent = new Intent("notification_toggle_ACTION_COOLER_DONE");
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        intent.setPackage(AppContext.getContext().getPackageName());
        sendBroadcast(intent);

        Intent intentToThermometer = new Intent(this, CpuCoolerThermometerActivity.class);
        // CpuCoolerThermometerActivity reads this extra. It shows the left and right texts and
        // skips its 400 ms start delay.
        intentToThermometer.putExtra("EXTRA_KEY_FROM_CLEAN", true);
        startActivity(intentToThermometer);
        // Finishing removes this screen from the back stack. The same animation is used for both
        // sides of the transition.
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }
}
