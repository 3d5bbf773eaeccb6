/*
 * Shows a full-page offer to turn on auto boost, and the button enables it straight away when
 * usage access is already granted. Otherwise the button opens the system usage access settings
 * with a guide overlay and posts two runnables on the shared handler. One checks for the
 * permission every 200 ms, and the other cancels those checks after 10 s. Both onResume and
 * onDestroy cancel both runnables, so the polling runs only while the user is away from this
 * screen.
 */
package com.bridazo.test.module.promote.promotefeature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.AppLockUsageHelper;
import com.solvivan.rocketclean.PermissionChecker;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.module.setting.SettingsHelper;

public class PromoteAutoBoosterActivity extends ToolbarBaseActivity {

    /**
     * Created when the activity is constructed, on the main thread. Every post and removal of the
     * two runnables goes through this one handler, so they can cancel each other.
     */
    private Handler handler = new Handler();

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bzb_promote_auto_booster);

        // Is -1 when the extra is absent. It is used only to name the entrance in the logged click
        // event.
        int entranceType = getIntent().getIntExtra("EXTRA_ENTRANCE_TYPE", -1);

        StatusBarUtils.setStatusBarColor(this, -14268535);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f3);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.ih).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When access is already granted, auto boost is enabled and the screen closes at
                // once, with no polling and no event logged.
                if (PermissionChecker.hasUsageAccess()) {
                    SettingsHelper.setAutoBoostEnabled(true);
                    finish();
                    Toast.makeText(AppContext.getContext(), getString(R.string.kh), Toast.LENGTH_LONG).show();
                } else {
                    AppLockUsageHelper.openUsageAccessSettings(PromoteAutoBoosterActivity.this);
                    GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), getString(R.string.kg, getString(R.string.cg)), 1001);
                    // Clearing both runnables first keeps a second tap from starting a second
                    // polling chain next to the first.
                    handler.removeCallbacks(boostCheckRunnable);
                    handler.removeCallbacks(timeoutRunnable);
                    // The first check runs after 200 ms. The timeout posted next ends the polling
                    // 10000 ms from now if access is never granted.
                    handler.postDelayed(boostCheckRunnable, 200);
                    handler.postDelayed(timeoutRunnable, 10000);
                    EventTracker.logEvent("DoneFullPage_Clicked", "Entrance", PromoteHelper.getEntranceName(entranceType), "Content", "FullAutoBooster");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued runnables so none of them run against a destroyed activity.
        handler.removeCallbacks(boostCheckRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the settings screen ends any polling in progress. The user then has to
        // tap the button again to retry.
        handler.removeCallbacks(boostCheckRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    // Polls until the permission is granted, then brings the main screen back.
    private Runnable boostCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // A finishing activity ends the chain here, because nothing reposts the check.
            if (PromoteAutoBoosterActivity.this.isFinishing()) {
                return;
            }
            if (PermissionChecker.hasUsageAccess()) {
                SettingsHelper.setAutoBoostEnabled(true);
                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start from it. CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and
                // removes the activities stacked above it in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppContext.getContext().startActivity(intent);
                Toast.makeText(AppContext.getContext(), getString(R.string.kh), Toast.LENGTH_LONG).show();
                // On success the chain ends simply by not reposting, so only the timeout still has
                // to be cancelled.
                handler.removeCallbacks(timeoutRunnable);
            } else {
                // While access is not yet granted, the check runs again in 200 ms until the
                // timeout removes it.
                handler.postDelayed(this, 200);
            }
        }
    };

    // Stops the polling once the timeout has passed.
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (PromoteAutoBoosterActivity.this.isFinishing()) {
                return;
            }
            // Both runnables run on the handler's thread, so between checks the next one is
            // sitting in the queue. Removing it here ends the polling.
            handler.removeCallbacks(boostCheckRunnable);
        }
    };
}
