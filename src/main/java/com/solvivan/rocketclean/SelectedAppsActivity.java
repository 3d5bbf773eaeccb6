/*
 * Lists the ignored apps in a swipeable RecyclerView and removes them from IgnoreListProvider on
 * swipe. onResume resolves each stored package name to an ApplicationInfo and drops those that
 * cannot be resolved or have no label. It sorts the rest by label, wraps them as AppItem rows and
 * hands them to the ExpandableAdapter created in onCreate. onItemSwiped, reached through the
 * ItemEventListener passed to that adapter, updates the stored list first and the adapter second.
 * The add button opens AppPickerActivity2, which writes to the same ignore list.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the apps on the ignore list. Swiping a row away removes that app from the list. The rows are
 * rebuilt on each resume, so apps added in AppPickerActivity2 appear on return.
 */
public class SelectedAppsActivity extends ToolbarBaseActivity implements ExpandableAdapter.ItemEventListener {
    private ExpandableAdapter<AppItem> adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mm;
    }

    @Override
    protected final void applyToolbarColor() {
        // As in the picker, the status bar becomes translucent on API 19 and later, and R.id.ql is
        // padded by its height.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            View statusBar = findViewById(R.id.ql);
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getResources().getString(R.string.fc));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.fq);
        emptyView = findViewById(R.id.fr);
        ((Button) findViewById(R.id.fs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedAppsActivity.this, AppPickerActivity2.class));
            }
        });

        // Created with no data; rows arrive through updateDataSet in onResume, which runs after
        // onCreate.
        adapter = new ExpandableAdapter<>(null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        List<AppItem> items = new ArrayList<>();

        final ArrayList<String> whiteList = IgnoreListProvider.getIgnoreList();
        final ArrayList<ApplicationInfo> allFilteredApps = new ArrayList<>();
        // Packages on the list that no longer resolve or lack a label are skipped for display but
        // stay in the stored list.
        for (String packageName : whiteList) {
            ApplicationInfo info = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(packageName);
            if (info != null && AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info) != null) {
                allFilteredApps.add(info);
            }
        }

        // Case-insensitive label order, so "zoom", "Alpha", "beta" becomes Alpha, beta, zoom;
        // fewer than two apps need no sort.
        if (allFilteredApps.size() >= 2) {
            // Sort applications by name.
            Collections.sort(allFilteredApps, new Comparator<ApplicationInfo>() {
                @Override
                public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
                    String lhsName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(lhs);
                    String rhsName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(rhs);
                    return lhsName.compareToIgnoreCase(rhsName);
                }
            });
        }

        for (ApplicationInfo info : allFilteredApps) {
            if (info != null) {
                String appName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info);
                items.add(new AppItem(appName, info.packageName));
            }
        }

        // The adapter, layout manager and item animator are attached only when there is at least
        // one row, and they are attached again on every such resume.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.updateDataSet(items);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Swipe is switched on for the whole adapter here; each AppItem also marks itself
            // swipeable in its constructor.
            adapter.setSwipeEnabled(true);
        }
    }

    @Override
    public void onItemSwiped(int position) {
        // The package name is read before removeItem, since after removal the same position refers
        // to the next row or is out of range.
        IgnoreListProvider.removeFromIgnoreList(adapter.getItem(position).packageName);
        adapter.removeItem(position);
        // Only the empty view is shown here; the RecyclerView's visibility is left as it is.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    final class AppItem extends ExpandableItemBase {
        String packageName;
        private String appName;

        AppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;

            setSelectable(false);
            setSwipeable(true);
        }

        /**
         * Rows are equal when their package names match, whatever their labels.
         */
        @Override
        public final boolean equals(Object o) {
            boolean equals = false;

            if (this == o) {
                equals = true;
            } else {
                if (o instanceof AppItem) {
                    AppItem that = (AppItem) o;
                    if (that.packageName.equals(packageName)) {
                        equals = true;
                    }
                }
            }

            return equals;
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.c3;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            // Inflates against the parent without attaching, so the row gets layout params from
            // the RecyclerView; the adapter passed in is forwarded to FlexibleViewHolder.
            return (new AppViewHolder(inflater.inflate(R.layout.c3, parent, false), adapter));
        }

        @Override
        public final void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            AppViewHolder h = (AppViewHolder) holder;
            h.nameText.setText(appName);
            // Icons are loaded by package name through the application context rather than the
            // activity.
            ImageLoader.with(getApplicationContext()).load(packageName).into(h.icon);
        }
    }

    final class AppViewHolder extends FlexibleViewHolder {
        private ImageView icon;
        private TextView nameText;

        AppViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter, true);
            icon = view.findViewById(R.id.mv);
            nameText = view.findViewById(R.id.mw);
        }
    }
}
