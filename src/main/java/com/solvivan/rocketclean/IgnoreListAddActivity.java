/*
 * Lists installed apps that can still be added to the ignore list, sorted by label ignoring case,
 * and saves the ticked packages when the button is pressed. Apps are dropped when the entry is
 * null, has no label, is whitelisted, is already ignored or is this app itself. The screen then
 * finishes, and IgnoreListActivity rebuilds its list when it resumes.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class IgnoreListAddActivity extends ToolbarBaseActivity {
    private AppSelectAdapter adapter;
    private ListView listView;

    @Override
    protected final void applyToolbarColor() {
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
        setContentView(R.layout.ad);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.bg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.listView = (ListView) findViewById(R.id.ft);
        List<String> ignoreList = IgnoreListProvider.getIgnoreList(this);
        List<AppSelectAdapter.AppItem> itemList = new ArrayList<>();
        List<ApplicationInfo> appList = AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications();
        // Removes entries from appList in place while iterating, so the sort and the loop below
        // see only apps with a label that are not whitelisted.
        Iterator<ApplicationInfo> iterator = appList.iterator();
        // Runs once before the loop's isWhitelisted checks.
        AppFilters.newWhiteListRule();
        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next();
            if (info == null) {
                iterator.remove();
            } else if (AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info) == null) {
                iterator.remove();
            } else if (AppFilters.WhiteListRule.isWhitelisted(info.packageName)) {
                iterator.remove();
            }
        }
        if (appList.size() > 1) {
            Collections.sort(appList, new Comparator<ApplicationInfo>() {
                @Override
                public final int compare(ApplicationInfo app1, ApplicationInfo app2) {
                    return AppInfoManager.AppInfoHelper.getInstance().getAppLabel(app1).compareToIgnoreCase(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(app2));
                }
            });
        }
        for (ApplicationInfo info : appList) {
            // Ignored packages and this app's own package are skipped; the own-package check
            // ignores case.
            if (!ignoreList.contains(info.packageName) && !getPackageName().equalsIgnoreCase(info.packageName)) {
                itemList.add(new AppSelectAdapter.AppItem(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info), info.packageName));
            }
        }
        this.adapter = new AppSelectAdapter(this, itemList);
        this.listView.setAdapter(this.adapter);
        ((Button) findViewById(R.id.fu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Nothing is written when no app is selected, but the screen closes either way.
                if (!IgnoreListAddActivity.this.adapter.selectedPackages.isEmpty()) {
                    IgnoreListProvider.addToIgnoreList(IgnoreListAddActivity.this.adapter.selectedPackages);
                }
                IgnoreListAddActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen without saving any selection.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
