/*
 * Shows the installed apps that are not yet ignored and lets the user tick several to add to the
 * ignore list. onCreate builds the list once. It drops entries with no info or no label, sorts
 * them by label, then removes packages already on the ignore list and this app's own package. The
 * result goes to AppSelectAdapter, which collects the ticked packages in selectedPackages. The
 * button writes that selection to IgnoreListProvider and finishes, and the ignore list screen
 * reloads on resume.
 */
package com.bridazo.test.module.ignorelist;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.AppSelectAdapter;
import com.solvivan.rocketclean.IgnoreListProvider;
import com.solvivan.rocketclean.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class IgnoreListAddActivity extends ToolbarBaseActivity {

    private AppSelectAdapter adapter;
    private ListView listView;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.bg));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.ft);
        // Read once; the candidate list does not refresh while this screen stays open.
        ArrayList<String> ignoredPackageList = IgnoreListProvider.getIgnoreList();
        List<AppSelectAdapter.AppItem> apps = new ArrayList<>();
        List<ApplicationInfo> drawnApps = AppInfoManager.AppInfoHelper.getInstance().getInstalledApplications();
        // Entries are removed through the iterator, so deleting while traversing does not throw
        // ConcurrentModificationException.
        Iterator<ApplicationInfo> iterator = drawnApps.iterator();
        // Drop apps without info or without a label
        while (iterator.hasNext()) {
            ApplicationInfo applicationInfo = iterator.next();
            // The null check comes first so getAppLabel is never handed a null; continue skips the
            // label lookup for that entry.
            if (applicationInfo == null) {
                iterator.remove();
                continue;
            }
            if (AppInfoManager.AppInfoHelper.getInstance().getAppLabel(applicationInfo) == null) {
                iterator.remove();
            }
        }
        // Labels are non-null after the filtering above, so the case-insensitive comparison cannot
        // hit null. Sorting is skipped for a single entry.
        if (drawnApps.size() > 1) {
            Collections.sort(drawnApps, new Comparator() {
                @Override
                public int compare(Object app1, Object app2) {
                    return (AppInfoManager.AppInfoHelper.getInstance().getAppLabel((ApplicationInfo) app1).compareToIgnoreCase(AppInfoManager.AppInfoHelper.getInstance().getAppLabel((ApplicationInfo) app2)));
                }
            });
        }
        for (ApplicationInfo item : drawnApps) {
            // A package already on the ignore list must match exactly to be skipped, while this
            // app's own package is skipped ignoring case. So if "com.a.b" is already ignored, it
            // never appears as a choice.
            if (!ignoredPackageList.contains(item.packageName) && !this.getPackageName().equalsIgnoreCase(item.packageName)) {
                String title = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(item);
                apps.add(new AppSelectAdapter.AppItem(title, item.packageName));
            }
        }
        // Candidates are already sorted and filtered, so the adapter shows them in label order.
        adapter = new AppSelectAdapter(this, apps);
        listView.setAdapter(adapter);
        Button add_all_button = (Button) findViewById(R.id.fu);
        add_all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing ticked, the provider is not called, and the button just closes the
                // screen.
                if (!adapter.selectedPackages.isEmpty()) {
                    IgnoreListProvider.addToIgnoreList(adapter.selectedPackages);
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes without saving the current selection.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void applyToolbarColor() {
        // Same status bar handling as the ignore list screen: transparent on KitKat and later,
        // with the root view padded by the bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0);
            View parentView = findViewById(R.id.fp);
            parentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
