/*
 * Lists installed apps that are not yet ignored and lets the user tick some of them to add to the
 * ignore list. onCreate fetches the installed apps, drops entries that are null or have no label,
 * and sorts the rest by label. It then filters out packages already in IgnoreListProvider's list
 * and this app's own package, and hands what remains to AppSelectionAdapter. The adapter collects
 * ticked package names in its selectedPackages list, which the done button reads before writing
 * them to IgnoreListProvider and closing.
 */
package com.solvivan.rocketclean;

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

public class AppPickerActivity2 extends ToolbarBaseActivity {

    private ListView listView;
    private AppSelectionAdapter adapter;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mm;
    }

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and later the status bar is made translucent, so the view R.id.ql is padded at
        // the top by the status bar height to keep its content below the bar.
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

        setContentView(R.layout.ad);
        final Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.bg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.ft);
        final ArrayList<String> whiteList = IgnoreListProvider.getIgnoreList();
        final List<AppSelectionAdapter.AppEntry> entries = new ArrayList<>();
        final List<ApplicationInfo> allInstalledApps = AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications();

        // Unusable entries are removed first so the comparator below never receives a null
        // ApplicationInfo or a null label, which compareToIgnoreCase would not accept.
        Iterator<ApplicationInfo> iterator = allInstalledApps.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next();
            if (info == null) {
                iterator.remove();
            } else if (AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info) == null) {
                iterator.remove();
            }
        }

        // Sorts by label ignoring case, so labels "zoom", "Alpha", "beta" end up as Alpha, beta,
        // zoom; a list of zero or one app needs no sort.
        if (allInstalledApps.size() > 1) {
            // Sort applications by name.
            Collections.sort(allInstalledApps, new Comparator<ApplicationInfo>() {
                @Override
                public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
                    String lhsName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(lhs);
                    String rhsName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(rhs);
                    return lhsName.compareToIgnoreCase(rhsName);
                }
            });
        }

        for (ApplicationInfo info : allInstalledApps) {
            // Package names are matched exactly against the ignore list but case-insensitively
            // against this app's own package, so neither already-ignored apps nor this app itself
            // can be picked.
            if (!whiteList.contains(info.packageName) && !getPackageName().equalsIgnoreCase(info.packageName)) {
                String appName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(info);
                entries.add(new AppSelectionAdapter.AppEntry(appName, info.packageName));
            }
        }

        adapter = new AppSelectionAdapter(this, entries);
        listView.setAdapter(adapter);

        Button doneBtn = findViewById(R.id.fu);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection skips the write; the activity closes either way, and leaving
                // through the home button saves nothing.
                if (!adapter.selectedPackages.isEmpty()) {
                    IgnoreListProvider.addToIgnoreList(adapter.selectedPackages);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
