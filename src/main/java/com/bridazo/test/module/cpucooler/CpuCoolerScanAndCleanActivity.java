package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.b.e;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.a_2.a_3;
import com.tormerio.device.clean.memory.a_2.c_2;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.util.UsageQueryHelper;
import com.bridazo.test.module.cpucooler.view.CpuSnowView;
import com.bridazo.test.module.cpucooler.view.CpuSnowView$1;
import com.bridazo.test.module.cpucooler.view.CpuSnowView$2;
import com.bridazo.test.module.donepage.DonePageConfig;
import com.bridazo.test.module.setting.SettingPrefs;

import java.util.List;

public class CpuCoolerScanAndCleanActivity extends BaseActivity {
    private Integer targetValue;
    private a_3 memoryListener;
    TextView scoreText;
    TextView statusText;
    TextView hintText;
    CpuSnowView snowView;
    boolean resumed = false;
    boolean cleanFinished = false;

    @Override
    protected final int getThemeResId() {
        return R.style.mi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        StatusBarUtils.setStatusBarColor(this, android.support.v4.b.a_2.c(this, R.color.gv));

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.e8));
        a(toolbar);
        c().a().a(true);

        snowView = (CpuSnowView) findViewById(R.id.fd);
        scoreText = (TextView) findViewById(R.id.fj);
        statusText = (TextView) findViewById(R.id.fk);
        hintText = (TextView) findViewById(R.id.fi);

        boolean celsiusUnit = SettingPrefs.isCelsiusUnit(this);
        float temperature = com.tormerio.device.common.c_2.a().b();
        targetValue = Math.round(celsiusUnit ? temperature : CpuCoolerHelper.toFahrenheit(temperature));
        scoreText.setText(targetValue.toString());
        statusText.setText(getString(celsiusUnit ? R.string.k9 : R.string.k_));

        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Snow falls over the thermometer; afterwards the readings fade out.
                ValueAnimator snowAnimator = ValueAnimator.ofFloat(0.0f, 340.0f);
                snowAnimator.addUpdateListener(new CpuSnowView$1(snowView));
                snowAnimator.addListener(new CpuSnowView$2(snowView, new Runnable() {
                    @Override
                    public final void run() {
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
                                cleanFinished = true;
                                if (resumed) {
                                    openThermometer();
                                }
                            }
                        });
                        valueAnimator.setDuration(400).start();
                    }
                }));
                snowAnimator.setInterpolator(e.a(0.15f, 0.0f, 0.42f, 1.0f));
                snowAnimator.setDuration(3200).start();

                CpuCoolerHelper.animateViews(CpuCoolerScanAndCleanActivity.this, new View[]{});

                boolean celsiusUnit = SettingPrefs.isCelsiusUnit(CpuCoolerScanAndCleanActivity.this);
                int decreaseTemp = CpuCoolerHelper.getTemperatureDrop(true);
                final Integer decreaseValue = Math.round(celsiusUnit ? decreaseTemp * 1.0f : decreaseTemp * 1.8f);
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

        c_2.a().a(UsageQueryHelper.getMemoryScanConfig());
        memoryListener = new a_3() {
            @Override
            public final void a() {

            }

            @Override
            public final void a(int progress, int totalProgress, HSAppMemory hsAppMemory) {

            }

            @Override
            public final void a(List<HSAppMemory> allApps, long releasedSize) {
                c_2.a().a(allApps, new a_3() {
                    @Override
                    public final void a() {

                    }

                    @Override
                    public final void a(int progress, int totalProgress,
                                        HSAppMemory hsAppMemory) {

                    }

                    @Override
                    public final void a(List<HSAppMemory> allApps, long releasedSize) {
                        CpuContentProvider.setCooled(true);
                        CpuContentProvider.resetCoolerState();
                        CpuContentProvider.setCleanedRecently(true);
                        CpuContentProvider.setLastCleanTime(System.currentTimeMillis());
                    }

                    @Override
                    public final void a(int errorCode, String message) {
                    }
                }, null);
            }

            @Override
            public final void a(int errorCode, String message) {

            }
        };
        c_2.a().a(memoryListener);

        DonePageConfig.prepare();
    }

    @Override
    protected void onDestroy() {
        c_2.a().b(memoryListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cleanFinished) {
            openThermometer();
        }
    }

    final void openThermometer() {
        Intent intent = new Intent("notification_toggle_ACTION_COOLER_DONE");
        intent.setPackage(com.tormerio.app.framework.a_2.a().getPackageName());
        sendBroadcast(intent);

        Intent intentToThermometer = new Intent(this, CpuCoolerThermometerActivity.class);
        intentToThermometer.putExtra("EXTRA_KEY_FROM_CLEAN", true);
        startActivity(intentToThermometer);
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }
}
