/*
 * Shows the packages on the ignore list as app labels sorted case-insensitively. Swiping a row
 * removes it from the stored list, and the button opens IgnoreListAddActivity. The list is rebuilt
 * from IgnoreListProvider on every onResume, so apps added on the add screen appear on return.
 * Packages with no ApplicationInfo or no label are left out of the display but stay in the stored
 * list.
 */
package com.solvivan.rocketclean;

import android.content.Context;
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

public class IgnoreListActivity extends ToolbarBaseActivity implements ExpandableAdapter.ItemEventListener {
    /**
     * Created empty in onCreate and filled in onResume.
     */
    private ExpandableAdapter<AppItem> adapter;
    private RecyclerView appList;
    private TextView emptyView;

    @Override
    protected final void applyToolbarColor() {
        // Translucent status is applied only from API 19; the fixed view then gets top padding
        // equal to the status bar height so its content sits below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(2131363314).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getResources().getString(R.string.fc));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.appList = (RecyclerView) findViewById(R.id.fq);
        this.emptyView = (TextView) findViewById(R.id.fr);
        ((Button) findViewById(R.id.fs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                IgnoreListActivity.this.startActivity(new Intent(IgnoreListActivity.this, IgnoreListAddActivity.class));
            }
        });
        // No items yet; this activity receives the swipe callbacks.
        this.adapter = new ExpandableAdapter<>(null, this);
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
        List<AppItem> itemList = new ArrayList<>();
        List<String> ignoreList = IgnoreListProvider.getIgnoreList(this);
        List<ApplicationInfo> ignoreApps = new ArrayList<>();
        for (String pkgName : ignoreList) {
            ApplicationInfo appInfo = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(pkgName);
            // Skips entries with no ApplicationInfo or no label, so the sort below never compares
            // a null label.
            if (!(appInfo == null || AppInfoManager.AppInfoHelper.getInstance().getAppLabel(appInfo) == null)) {
                ignoreApps.add(appInfo);
            }
        }
        // Sorted by label, ignoring case.
        if (ignoreApps.size() >= 2) {
            Collections.sort(ignoreApps, new Comparator<ApplicationInfo>() {
                @Override
                public final int compare(ApplicationInfo app1, ApplicationInfo app2) {
                    return AppInfoManager.AppInfoHelper.getInstance().getAppLabel(app1).compareToIgnoreCase(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(app2));
                }
            });
        }
        for (ApplicationInfo appInfo : ignoreApps) {
            if (appInfo != null) {
                itemList.add(new AppItem(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(appInfo), appInfo.packageName));
            }
        }
        // 8 is View.GONE and 0 is View.VISIBLE; on an empty list it returns before touching the
        // adapter.
        if (itemList.isEmpty()) {
            this.appList.setVisibility(8);
            this.emptyView.setVisibility(0);
            return;
        }
        this.adapter.updateDataSet(itemList);
        this.appList.setVisibility(0);
        this.emptyView.setVisibility(8);
        // The layout manager, adapter and animator are attached again on every resume with data.
        this.appList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        this.appList.setAdapter(this.adapter);
        this.appList.setItemAnimator(new DefaultItemAnimator());
        this.adapter.setSwipeEnabled(true);
    }

    @Override
    public final void onItemSwiped(int position) {
        // Reads the package before removeItem, because afterwards that position holds the next
        // item.
        IgnoreListProvider.removeFromIgnoreList(this.adapter.getItem(position).packageName);
        this.adapter.removeItem(position);
        // Shows the empty view once the last row is swiped away.
        if (this.adapter.isEmpty()) {
            this.emptyView.setVisibility(0);
        }
    }

    final class AppItem extends ExpandableItemBase {
        String packageName;
        private String label;

        AppItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            setDraggable(false);
            setSwipeable(true);
        }

        /**
         * Equality is by package name, so two items for the same package count as equal whatever
         * their labels.
         */
        @Override
        public final boolean equals(Object obj) {
            if (this == obj || ((obj instanceof AppItem) && ((AppItem) obj).packageName.equals(this.packageName))) {
                return true;
            }
            return false;
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.c3;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new AppViewHolder(inflater.inflate(R.layout.c3, parent, false), adapter);
        }

        @Override
        public final void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            viewHolder.label.setText(this.label);
            // Loads the icon by package name with the application context.
            ImageLoader.with(IgnoreListActivity.this.getApplicationContext()).load(this.packageName).into(viewHolder.icon);
        }
    }

    final class AppViewHolder extends FlexibleViewHolder {
        private ImageView icon;
        private TextView label;

        AppViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter, true);
            this.icon = (ImageView) view.findViewById(R.id.mv);
            this.label = (TextView) view.findViewById(R.id.mw);
        }
    }
}
