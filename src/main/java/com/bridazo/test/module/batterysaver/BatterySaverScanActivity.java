/*
 * Shows an animated battery scan: each resume resets the results, starts an app usage scan, and
 * after layout loops a beam sweeping up then down across the scan area. The top and bottom beam
 * listeners start each other's sweep. At the end of each downward sweep, the bottom listener uses
 * scanFinished to either loop again or leave for the next screen, carrying the scanned packages
 * and the summed save time. The package-private fields are the state those helper classes share.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ResultNotifier;
import com.tormerio.device.common.HSAppUsageInfo;
import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.AppUsageManager;
import com.solvivan.rocketclean.BatterySaverPrefs;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverScanActivity extends ToolbarBaseActivity {
    ImageView centerIcon;
    ImageView leftIcon;
    ImageView middleIcon;
    ImageView rightIcon;

    /**
     * Shared with the icon runnables; onPause drops all of their pending pulses in one call.
     */
    Handler handler = new Handler();
    View scanBeamBottom;
    View scanBeamTop;
    ImageView scanIconBottom;
    ImageView scanIconTop;
    View scanContainer;

    /**
     * Set by either scan callback, success or error, and checked at the end of each downward sweep
     * to stop looping.
     */
    boolean scanFinished = false;

    /**
     * False only between onResume and onPause; the listeners check it so that nothing restarts or
     * launches a screen while paused.
     */
    boolean paused = true;

    /**
     * The beam animator currently running, if any. Cancelled in onPause.
     */
    ValueAnimator beamAnimator;

    /**
     * Null until the scan succeeds; after an error it stays null, and the bottom listener handles
     * that like an empty result.
     */
    ArrayList<String> scannedPackages;
    /**
     * Sum of getSaveTime over the scanned apps; for example, apps reporting 3 and 5 give 8.
     */
    int savedPower = 0;

    @Override
    protected final void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0);
            // push the content below the status bar
            findViewById(R.id.status_bar_root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getResources().getString(R.string.cs));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanContainer = findViewById(R.id.ec);
        scanBeamTop =  findViewById(R.id.ed);
        scanIconTop =  (ImageView) findViewById(R.id.ee);
        scanBeamBottom =  findViewById(R.id.ef);
        scanIconBottom =  (ImageView) findViewById(R.id.eg);
        centerIcon = (ImageView) findViewById(R.id.eh);
        leftIcon = (ImageView) findViewById(R.id.ei);
        middleIcon = (ImageView) findViewById(R.id.ej);
        rightIcon = (ImageView) findViewById(R.id.ek);

        ResultNotifier.showDonePage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow, enabled in onCreate, just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Drops pending icon pulses and stops the running beam animator; onResume starts a new
        // loop.
        handler.removeCallbacksAndMessages(null);
        if (beamAnimator != null) {
            // Listeners are removed first because cancel still fires onAnimationEnd, which would
            // otherwise start the next sweep.
            beamAnimator.removeAllListeners();
            beamAnimator.cancel();
            beamAnimator = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        BatterySaverPrefs.InstanceHolder.getInstance();
        // When a clean is already valid for this session, jump to the finish screen with no
        // transition animation.
        if (BatterySaverPrefs.isCleanValidInSession()) {
            startActivity(new Intent(BatterySaverScanActivity.this, BatterySaverCleanFinishActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }

        // Posted so the sweep distance is read after layout, when the container and icon heights
        // are measured rather than zero.
        scanContainer.post(new Runnable() {
            @Override
            public void run() {
                startTopBeam();
            }
        });

        // Cleared so results from an earlier resume never mix into this scan.
        scanFinished = false;
        scannedPackages = null;
        savedPower = 0;

        AppUsageManager.InstanceHolder.getInstance().setFilter(AppFilters.buildFullFilter());
        AppUsageManager.InstanceHolder.getInstance().startScan(new AppUsageManager.AppUsageListener() {
            @Override
            public void onError(int errorCode, String message) {
                scanFinished = true;
            }

            @Override
            public void onUsageLoaded(List<HSAppUsageInfo> apps) {
                scanFinished = true;
                scannedPackages = new ArrayList<String>();
                for (HSAppUsageInfo info : apps) {
                    scannedPackages.add(info.getPackageName());
                    savedPower += info.getSaveTime();
                }
            }
        });
    }


    /**
     * Sweeps the beam and icon up from 0 to minus the container height plus the icon height over 2
     * s; for example, 600 px and 40 px give -640 px, so the icon fully leaves the area. The icon
     * pulses begin 500 ms into the sweep.
     */
    void startTopBeam() {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, - (scanContainer.getHeight() + scanIconTop.getHeight()));
        anim.setDuration(2000).setInterpolator(new FastOutSlowInInterpolator());
        anim.addUpdateListener(new TopBeamUpdateListener(this));
        anim.addListener(new TopBeamAnimatorListener(this));
        beamAnimator = anim;
        anim.start();

        handler.postDelayed(new TopIconsRunnable(this), 500);
    }


    /**
     * Same sweep downward by the same distance; its end listener either loops or leaves the
     * screen.
     */
    void startBottomBeam() {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, scanContainer.getHeight() + scanIconBottom.getHeight());
        anim.setDuration(2000).setInterpolator(new FastOutSlowInInterpolator());
        anim.addUpdateListener(new BottomBeamUpdateListener(this));
        anim.addListener(new BottomBeamAnimatorListener(this));
        beamAnimator = anim;
        anim.start();

        handler.postDelayed(new BottomIconsRunnable(this), 500);
    }
}
