/*
 * Shows the apps that WhoStealDataStore holds as trusted in a ListView, switching to an
 * empty-state layout when there are none. The adapter reports changes through
 * OnDataChangedListener, which refreshes the list and repeats the same visibility choice that
 * onCreate makes once. That choice is needed at creation because the listener only fires on later
 * changes.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.WhoStealDataStore;

public class TrustedAppsActivity extends ToolbarBaseActivity {
    private TrustedAppsAdapter adapter;
    private ListView listView;
    private RelativeLayout emptyView;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_page;
    }

    @Override
    protected final void applyToolbarColor() {
        // From API 19, the status bar is made translucent and fully transparent, so the layout
        // draws beneath it. Padding view a64 by the status-bar height keeps its content below the
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(TrustedAppsActivity.this);
            StatusBarUtils.setStatusBarAlpha(TrustedAppsActivity.this, 0);
            findViewById(R.id.a64)
                            .setPadding(0, StatusBarUtils.getStatusBarHeight(TrustedAppsActivity.this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_trusted_apps);
        // Clearing the window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.a85);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.a68);
        emptyView = (RelativeLayout) findViewById(R.id.a65);

        // The listener reads the adapter field, which is assigned only after this constructor
        // returns. The adapter must therefore not call onDataChanged while it is being built.
        adapter = new TrustedAppsAdapter(this, WhoStealDataStore.getTrustedApps(), new TrustedAppsAdapter.OnDataChangedListener() {
            @Override
            public final void onDataChanged() {
                adapter.notifyDataSetChanged();
                if (adapter.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        listView.setAdapter(adapter);

        if (adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // Logged on every creation, including a recreation after a configuration change.
        Analytics.logEvent("DataThieves_TrustedApp_DetailPage_Viewed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the page and returns true, so the superclass never sees it; every
                // other item goes to the superclass.
                finish();
                isConsumed = true;
                break;

            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }
}
