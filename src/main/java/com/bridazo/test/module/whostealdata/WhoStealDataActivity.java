package com.bridazo.test.module.whostealdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvivan.rocketclean.R;
import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.SharedPreferenceWrapper;
import com.tormerio.device.monitor.usage.stats.UsageStatsMonitor;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.utils.StatusBarUtils;

import java.util.ArrayList;

/**
 * Shows apps found by the data-usage check. A confirm opens the clean result screen, and the menu
 * opens help or the trusted apps.
 */
public class WhoStealDataActivity extends BaseActivity {
    private WhoStealDataDetailView detailView;

    @Override
    protected final int getThemeResId() {
        return R.style.n0;
    }

    @Override
    protected final void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(WhoStealDataActivity.this);
            StatusBarUtils.setStatusBarTransparent(WhoStealDataActivity.this);
            findViewById(R.id.a6g)
                    .setPadding(0, StatusBarUtils.getStatusBarHeight(WhoStealDataActivity.this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.a8d);
        a(toolbar);
        c().a().a(true);
        detailView = (WhoStealDataDetailView) findViewById(R.id.a6h);

        // Reading the extra can throw if unparceling fails. It then stays null and the data is
        // fetched from the usage monitor.
        ArrayList dataList = null;
        try {
            dataList = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        detailView.onConfirmListener = new WhoStealDataDetailView.OnConfirmListener() {
            @Override
            public final void onConfirm(int appCount) {
                Activity activity = WhoStealDataActivity.this;
                Intent intent = new Intent(activity, DataThievesCleanResultActivity.class);
                intent.putExtra("EXTRA_KEY_APP_COUNT", appCount);
                // If the result screen is already on top, it is reused instead of stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        };
        if (dataList != null) {
            detailView.bindData(dataList);
        } else {
            // No data was passed in, so load it from the usage monitor
            UsageStatsMonitor.getInstance().fetchUsageStats(new WhoStealDataDetailView.UsageStatsCallback(detailView), detailView.handler);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending results posted by the usage fetch, so they do not reach the detail view
        // after the activity is gone.
        detailView.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isConsumed = true;
                break;

            case R.id.atr:
                showDialog(new HelpDialog(this, false));
                isConsumed = true;
                break;

            // This item is consumed with no action.
            case R.id.ats:
                isConsumed = true;
                break;

            case R.id.att:
                startActivity(new Intent(this, TrustedAppsActivity.class));
                isConsumed = true;
                break;

            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferenceWrapper sharedPreferences =
                SharedPreferenceWrapper.getPreferences(HSApplication.getContext(), "optimizer_who_steal_data");
        // Defaults to true, so the help dialog shows on the first start. The flag is cleared right
        // after, so it shows once per preference store.
        if (sharedPreferences.getBoolean("PREF_KEY_NEED_TO_SHOW_HELP_DIALOG", true)) {
            showDialog(new HelpDialog(this, true));
            SharedPreferenceWrapper.getPreferences(HSApplication.getContext(), "optimizer_who_steal_data")
                    .putBoolean("PREF_KEY_NEED_TO_SHOW_HELP_DIALOG", false);
            HSAnalytics.trackEvent("DataThieves_FirstEntry_AlertDescription_Viewed");
        }
    }
}
