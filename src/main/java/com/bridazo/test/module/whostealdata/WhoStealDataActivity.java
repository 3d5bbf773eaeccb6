/*
 * Shows which apps use data in a WhoStealDataDetailView and routes its actions to other pages. The
 * app list comes from the EXTRA_DETAIL_DATA intent extra when that is present. Otherwise
 * AppUsageMonitor fetches usage stats and delivers them through a UsageResultListener on the
 * detail view's handler, whose pending messages are cleared in onDestroy. When the view reports
 * removed items, the clean result page opens with the removed count. The menu opens a help dialog
 * or TrustedAppsActivity, and onStart shows the help dialog on first entry only.
 */
package com.bridazo.test.module.whostealdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.AppUsageMonitor;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.StatusBarUtils;

import java.util.ArrayList;

public class WhoStealDataActivity extends ToolbarBaseActivity {
    private WhoStealDataDetailView detailView;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_page;
    }

    @Override
    protected final void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(WhoStealDataActivity.this);
            StatusBarUtils.setStatusBarAlpha(WhoStealDataActivity.this, 0);
            findViewById(R.id.a6g)
                    .setPadding(0, StatusBarUtils.getStatusBarHeight(WhoStealDataActivity.this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_who_steal_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.a8d);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        detailView = (WhoStealDataDetailView) findViewById(R.id.a6h);

        ArrayList dataList = null;
        try {
            // Any exception while reading the extra leaves dataList null, which falls through to
            // fetching usage stats.
            dataList = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is set before the list is installed, so every removal the view reports
        // reaches it.
        detailView.listener = new WhoStealDataDetailView.OnRemoveListener() {
            @Override
            public final void onItemsRemoved(int appCount) {
                Activity activity = WhoStealDataActivity.this;
                Intent intent = new Intent(activity, DataThievesCleanResultActivity.class);
                intent.putExtra("EXTRA_KEY_APP_COUNT", appCount);
                // SINGLE_TOP reuses a result page already at the top of the task instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        };
        if (dataList != null) {
            detailView.setAppList(dataList);
        } else {
            // No data was passed in, so load it from the usage monitor
            AppUsageMonitor.getInstance().fetchUsageStats(new WhoStealDataDetailView.UsageResultListener(detailView), detailView.handler);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bzb_who_steal_data, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued callback and message, so usage results still pending on the handler
        // are not delivered after destruction.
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
                // The help dialog here is built with false, while the first-entry one in onStart
                // is built with true.
                showDialog(new HelpDialog(this, false));
                isConsumed = true;
                break;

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
        PreferenceStore2 sharedPreferences =
                PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_who_steal_data");
        // The default of true makes the very first start show the dialog. The flag is then written
        // false right away, so every later start skips it.
        if (sharedPreferences.getBoolean("PREF_KEY_NEED_TO_SHOW_HELP_DIALOG", true)) {
            showDialog(new HelpDialog(this, true));
            PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_who_steal_data")
                    .putBoolean("PREF_KEY_NEED_TO_SHOW_HELP_DIALOG", false);
            Analytics.logEvent("DataThieves_FirstEntry_AlertDescription_Viewed");
        }
    }
}
